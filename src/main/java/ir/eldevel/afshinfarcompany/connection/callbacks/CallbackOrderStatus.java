/*
 * Holds a status string and a list of Orderhistory objects, both starting empty rather than null.
 */
package ir.eldevel.afshinfarcompany.connection.callbacks;

import ir.eldevel.afshinfarcompany.model.Orderhistory;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class CallbackOrderStatus implements Serializable {

    public String status = "";

    public List<Orderhistory> orderhistoryList = new ArrayList<>();

}
