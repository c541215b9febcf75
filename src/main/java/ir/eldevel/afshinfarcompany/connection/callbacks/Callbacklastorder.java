/*
 * Status and marketname strings, both defaulting to empty instead of null.
 */
package ir.eldevel.afshinfarcompany.connection.callbacks;

import java.io.Serializable;

public class Callbacklastorder implements Serializable {

    public String status = "";
    public String marketname = "";

}
