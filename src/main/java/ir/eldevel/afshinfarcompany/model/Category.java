/*
 * Serializable category with id, name and image reference.
 */
package ir.eldevel.afshinfarcompany.model;

import java.io.Serializable;

public class Category implements Serializable {

    public Long cat_id;
    public String cat_name;
    public String cat_image;
}
