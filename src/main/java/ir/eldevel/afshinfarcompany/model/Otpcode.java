/*
 * Serializable pair of a user id and a code string.
 */
package ir.eldevel.afshinfarcompany.model;

import java.io.Serializable;

public class Otpcode implements Serializable {

    public String user_id;
    public String code;






}
