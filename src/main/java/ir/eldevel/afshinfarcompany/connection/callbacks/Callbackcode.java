package ir.eldevel.afshinfarcompany.connection.callbacks;

import java.io.Serializable;

/**
 * Four strings (status, message, fullname and mobilephone) all default to empty.
 */
public class Callbackcode implements Serializable {

    public String status = "";
    public String message = "";
    public String fullname = "";
    public String mobilephone = "";

}
