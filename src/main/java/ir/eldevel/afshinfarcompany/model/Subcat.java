/*
 * Serializable subcategory with its id, name and parent id.
 */
package ir.eldevel.afshinfarcompany.model;

import java.io.Serializable;

public class Subcat implements Serializable {

    public Long subcat_id;
    public String subcat_name;
    public Long subcat_parent_id;
}
