/*
 * Serializable pair of status and message strings, both defaulting to empty.
 */
package ir.eldevel.afshinfarcompany.connection.callbacks;

import java.io.Serializable;

public class Callbackgeneral implements Serializable {

    public String status = "";
    public String message = "";

}
