/*
 * Serializable address record tied to a user id, with creation time as text.
 */
package ir.eldevel.afshinfarcompany.model;

import java.io.Serializable;

public class Address implements Serializable {
    public Long id;
    public Long user_id;
    public String address;
    public String created_at;
}
