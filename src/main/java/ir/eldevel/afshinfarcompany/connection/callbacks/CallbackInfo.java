/*
 * Status string plus one Info object, which stays null until assigned.
 */
package ir.eldevel.afshinfarcompany.connection.callbacks;

import ir.eldevel.afshinfarcompany.model.Info;

import java.io.Serializable;

public class CallbackInfo implements Serializable {

    public String status = "";

    public Info info = null;

}
