/*
 * Serializable settings record mixing text fields (address, hours, about text, banners and their
 * show flags, card number) with Double tax, peyk and min values and an active Boolean.
 */
package ir.eldevel.afshinfarcompany.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Info implements Serializable {
    public String name;

    public String slidetime;
    public String address;
    public String hour;
    public String day;
    public String city;
    public String abouttext;
    public Double tax;
    public Double peyk;
    public String phone;
    public String music;
    public String banner;
    public String showbanner;
    public String play;
    /**
     * shipping and payment start as empty lists, so a new Info gives iterable lists rather than
     * null.
     */
    public List<String> shipping = new ArrayList<>();
    public List<String> payment = new ArrayList<>();
    public Boolean active;
    public String currency;

    public String cardnumber;
    public Double min;
    public String getCardnumber;
    public String updatetxt;
    public String mizankharidtxt;
    public String banner2;
    public String showbanner2;
    public String kafekharid;
}
