/*
 * Holds a status string and a list of City objects, both starting empty rather than null.
 */
package ir.eldevel.afshinfarcompany.connection.callbacks;

import ir.eldevel.afshinfarcompany.model.City;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class CallbackCity implements Serializable {

    public String status = "";

    public List<City> cities = new ArrayList<>();

}
