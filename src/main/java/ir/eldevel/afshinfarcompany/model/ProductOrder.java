/*
 * Serializable order request with buyer, contact, payment, delivery and status fields, naghdi and
 * checki totals, and a location given as lat and lang strings.
 */
package ir.eldevel.afshinfarcompany.model;

import java.io.Serializable;

public class ProductOrder implements Serializable {

    public String takhfif;
    public String buyer;
    public String address;
    public String phone;
    public String comment;
    public String type;
    public String pay;
    public Double total_fees_naghdi;
    public Double total_fees_checki;
    public String user_id;
    public String lat;
    public String lang;
    public String status;
    public String tahvil;
    public String tahvilmilisecond;
    public String last_update;
    public String created_at;

    /**
     * The argument order differs from the field order: tahvil, tahvilmilisecond and takhfif come
     * first, then the two totals, then buyer through status. Swapping same-typed String arguments
     * still compiles. last_update and created_at are not set here.
     */
    public ProductOrder(String tahvil, String tahvilmilisecond, String takhfif, Double total_fees_naghdi, Double total_fees_checki, String buyer, String address, String phone, String comment, String type, String pay, String user_id, String lat, String lang, String status) {

        this.takhfif = takhfif;
        this.buyer = buyer;
        this.address = address;
        this.phone = phone;
        this.comment = comment;
        this.type = type;
        this.pay = pay;
        this.total_fees_naghdi = total_fees_naghdi;
        this.total_fees_checki = total_fees_checki;
        this.user_id = user_id;
        this.lat = lat;
        this.lang = lang;
        this.status = status;
        this.tahvil = tahvil;
        this.tahvilmilisecond = tahvilmilisecond;
    }

    /**
     * Leaves every field null.
     */
    public ProductOrder() {

    }
}
