package ir.eldevel.afshinfarcompany.connection.callbacks;

import ir.eldevel.afshinfarcompany.model.Details;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Holds a status string and a list of Details objects, both starting empty rather than null.
 */
public class Callbackdetail implements Serializable {

    public String status = "";
    public List<Details> details = new ArrayList<>();

}
