/*
 * Serializable cart line for one product, carrying both plain and kol variants of the naghdi and
 * checki prices, unit, target, qty and min side by side.
 */
package ir.eldevel.afshinfarcompany.model;

import java.io.Serializable;

/**
 * Serializable, so an Order holding its carts can be serialized too.
 */
public class Cart implements Serializable {

    public Long id;
    public Long order_id;
    public Long product_id;
    public Integer amount;
    public Double naghdi;
    public Double naghdikol;
    public String image;
    public String product_name;
    public String mypackage;
    public Double checki;
    public Double checkikol;
    public String created_at;
    public String unit;
    public String unitkol;
    public Long target;
    public Long targetkol;
    public Long qty;
    public Long qtykol;

    public String inkol;
    public int min;
    public int minkol;


    /**
     * Copies every argument into its field except id, which stays null, and sets order_id to -1.
     * amount is first set to 0 and then overwritten by the argument, so a null argument leaves it
     * null.
     */
    public Cart(Long product_id, String product_name, String image, String mypackage, Integer amount, Double naghdi, Double naghdikol, Double checki, Double checkikol, String unit, String unitkol, String created_at, Long qty, Long qtykol, Long target, Long targetkol, int min, int minkol, String inkol) {
        this.order_id = -1L;
        this.amount = 0;
        this.product_id = product_id;
        this.product_name = product_name;
        this.image = image;
        this.mypackage = mypackage;
        this.amount = amount;
        this.naghdi = naghdi;
        this.checki = checki;
        this.naghdikol = naghdikol;
        this.checkikol = checkikol;
        this.created_at = created_at;
        this.target = target;
        this.targetkol = targetkol;
        this.qty = qty;
        this.qtykol = qtykol;
        this.unit = unit;
        this.unitkol = unitkol;
        this.inkol = inkol;
        this.min = min;
        this.minkol = minkol;
    }

    /**
     * order_id starts at -1 and amount at 0 instead of null, so code that unboxes them does not
     * throw on a fresh cart.
     */
    public Cart() {
        this.order_id = -1L;
        this.amount = 0;
    }

}
