/*
 * Serializable brand record whose selected flag string starts out as "0".
 */
package ir.eldevel.afshinfarcompany.model;

import java.io.Serializable;

public class Brand implements Serializable {
    public String id;
    public String name;
    public String image;
    public String selected = "0";
}
