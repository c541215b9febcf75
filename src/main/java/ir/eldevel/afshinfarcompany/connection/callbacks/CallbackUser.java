/*
 * Groups status and flag strings with a User that starts null, and wallet alone defaults to "0"
 * instead of empty.
 */
package ir.eldevel.afshinfarcompany.connection.callbacks;

import ir.eldevel.afshinfarcompany.model.User;

import java.io.Serializable;

public class CallbackUser implements Serializable {

    public String status = "";
    public String active = "";
    public String vote = "";
    public String order_id = "";
    public String wallet = "0";
    public User user = null;

}
