/*
 * Serializable pair of a full name and a phone string.
 */
package ir.eldevel.afshinfarcompany.model;

import java.io.Serializable;

public class Register implements Serializable {

    public String fullname;
    public String phone;

}
