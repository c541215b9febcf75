package ir.eldevel.afshinfarcompany.connection.callbacks;

import java.io.Serializable;

/**
 * Serializable holder for one status string, defaulting to empty.
 */
public class Callbackactivity implements Serializable {

    public String status = "";

}
