/*
 * Serializable payment record holding a Long ammount and referid, userid, code, phone, itemtype
 * and takhfif strings, with a getter and a setter for every one of these seven fields.
 */
package ir.eldevel.afshinfarcompany.model;

import java.io.Serializable;

public class Savepayment implements Serializable {

    public Long ammount;
    public String referid;
    public String userid;
    public String code;
    public String phone;
    public String itemtype;
    public String takhfif;



    /**
     * Sets only userid, code, takhfif and itemtype. ammount, referid and phone stay null, so
     * getAmmount returns null here and unboxing it would throw.
     */
    public Savepayment(String userid, String code, String takhfif, String itemtype) {
        this.userid = userid;
        this.code = code;
        this.takhfif = takhfif;
        this.itemtype = itemtype;
    }

    public String getTakhfif() {
        return takhfif;
    }

    public void setTakhfif(String takhfif) {
        this.takhfif = takhfif;
    }

    public String getItemtype() {
        return itemtype;
    }

    public void setItemtype(String itemtype) {
        this.itemtype = itemtype;
    }

    /**
     * Sets all seven fields. takhfif is the last argument here but the third in the short
     * constructor, and the six String arguments can be swapped without a compile error.
     */
    public Savepayment(Long ammount, String referid, String userid, String code, String phone, String itemtype,String takhfif) {

        this.ammount = ammount;
        this.referid = referid;
        this.userid = userid;
        this.code = code;
        this.phone = phone;
        this.itemtype=itemtype;
        this.takhfif=takhfif;

    }

    public Long getAmmount() {
        return ammount;
    }

    public void setAmmount(Long ammount) {
        this.ammount = ammount;
    }

    public String getReferid() {
        return referid;
    }

    public void setReferid(String referid) {
        this.referid = referid;
    }

    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }
}
