/*
 * Serializable pair of a user id and a phone string.
 */
package ir.eldevel.afshinfarcompany.model;

import java.io.Serializable;

public class Recode implements Serializable {

    public String user_id;
    public String phone;
}
