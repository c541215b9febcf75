/*
 * Serializable wrapper holding a single phone string.
 */
package ir.eldevel.afshinfarcompany.model;

import java.io.Serializable;

public class Loginuser implements Serializable {
    public String phone;
}
