/*
 * Serializable lastcat entry with its id, name and parent id.
 */
package ir.eldevel.afshinfarcompany.model;

import java.io.Serializable;

public class Lastcat implements Serializable {

    public Long lastcat_id;
    public String lastcat_name;
    public Long lastcat_parent_id;

}
