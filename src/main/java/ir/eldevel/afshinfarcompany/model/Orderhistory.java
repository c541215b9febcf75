/*
 * Serializable summary of a past order in which totals, status, tahvil, pay and created_at are all
 * strings, alongside type, code, image, phone and color.
 */
package ir.eldevel.afshinfarcompany.model;

import java.io.Serializable;

public class Orderhistory implements Serializable {


    public Long id;
    public String type;
    public String total_fees_naghdi;
    public String total_fees_checki;
    public String status;
    public String code;
    public String tahvil;
    public String created_at;
    public String image;
    public String pay;
    public String phone;
    public String color;
}
