/*
 * Holds a status string and a list of Groups objects, both starting empty rather than null.
 */
package ir.eldevel.afshinfarcompany.connection.callbacks;

import ir.eldevel.afshinfarcompany.model.Groups;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Callbackgroup implements Serializable {

    public String status = "";
    public List<Groups> groups = new ArrayList<>();

}
