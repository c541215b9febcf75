/*
 * Status and message default to empty, but user_id has no default and starts null.
 */
package ir.eldevel.afshinfarcompany.connection.callbacks;

import java.io.Serializable;

public class CallbackLogin implements Serializable {

    public String status = "";
    public String message = "";
    public String user_id;

}
