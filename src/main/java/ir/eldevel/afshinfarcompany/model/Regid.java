/*
 * Serializable pair of a phone and a token string.
 */
package ir.eldevel.afshinfarcompany.model;

import java.io.Serializable;

public class Regid implements Serializable {

    public String phone;
    public String token;
}
