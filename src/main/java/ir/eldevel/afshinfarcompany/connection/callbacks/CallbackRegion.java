/*
 * Holds a status string and a list of Region objects, both starting empty rather than null.
 */
package ir.eldevel.afshinfarcompany.connection.callbacks;

import ir.eldevel.afshinfarcompany.model.Region;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class CallbackRegion implements Serializable {

    public String status = "";

    public List<Region> regions = new ArrayList<>();

}
