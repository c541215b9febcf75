/*
 * Status and message default to empty, while user_id has no default and starts null.
 */
package ir.eldevel.afshinfarcompany.connection.callbacks;

import java.io.Serializable;

public class Callbackregister implements Serializable {

    public String status = "";
    public String message = "";
    public String user_id;

}
