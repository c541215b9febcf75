/*
 * Holds a status string and two lists of Lastcat and Brand entries, all initialized empty so
 * readers get no items rather than null.
 */
package ir.eldevel.afshinfarcompany.connection.callbacks;

import ir.eldevel.afshinfarcompany.model.Brand;
import ir.eldevel.afshinfarcompany.model.Lastcat;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class CallbackLastCategory implements Serializable {

    public String status = "";
    public List<Lastcat> lastcat = new ArrayList<>();
    public List<Brand> brands = new ArrayList<>();

}
