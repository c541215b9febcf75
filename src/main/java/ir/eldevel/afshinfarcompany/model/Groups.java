/*
 * Serializable group with a numeric id, a name and an image.
 */
package ir.eldevel.afshinfarcompany.model;

import java.io.Serializable;

public class Groups implements Serializable {
    public Long id;
    public String name;
    public String image;


}
