/*
 * Holds a status string plus Subcat and Brand lists, all initialized empty so a list that is never
 * set reads as zero items.
 */
package ir.eldevel.afshinfarcompany.connection.callbacks;

import ir.eldevel.afshinfarcompany.model.Brand;
import ir.eldevel.afshinfarcompany.model.Subcat;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Callbacksubcategory implements Serializable {

    public String status = "";

    public List<Subcat> subcat = new ArrayList<>();
    public List<Brand> brands = new ArrayList<>();

}
