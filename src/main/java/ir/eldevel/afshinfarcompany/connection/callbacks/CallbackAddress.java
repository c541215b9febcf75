/*
 * Holds a status string and a list of Address objects, both starting empty rather than null.
 */
package ir.eldevel.afshinfarcompany.connection.callbacks;

import ir.eldevel.afshinfarcompany.model.Address;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class CallbackAddress implements Serializable {

    public String status = "";

    public List<Address> addresses = new ArrayList<>();

}
