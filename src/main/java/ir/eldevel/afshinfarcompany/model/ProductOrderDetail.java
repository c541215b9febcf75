/*
 * Serializable order line for one product carrying amount, packaging, plain and kol naghdi and
 * checki prices and units, with created_at and last_update held as Long values.
 */
package ir.eldevel.afshinfarcompany.model;

import java.io.Serializable;

public class ProductOrderDetail implements Serializable {

    public Long product_id;
    public Integer amount;
    public String packaging;
    public Double naghdi;
    public Double naghdikol;
    public Double checki;
    public Double checkikol;
    public String unit;
    public String unitkol;
    public Long created_at;
    public Long last_update;
    public String product_name;





    /**
     * Sets everything except created_at and last_update, which stay null. product_name is the
     * second argument though it is declared last. Eight of the ten arguments are String or Double,
     * so misordered ones of the same type still compile.
     */
    public ProductOrderDetail(Long product_id, String product_name, Integer amount, String packaging, Double naghdi, Double naghdikol, Double checki, Double checkikol, String unit, String unitkol) {
        this.product_id = product_id;
        this.product_name=product_name;
        this.amount = amount;
        this.packaging = packaging;
        this.naghdi = naghdi;
        this.naghdikol = naghdikol;
        this.checki = checki;
        this.checkikol = checkikol;
        this.unit = unit;
        this.unitkol = unitkol;
    }

    public ProductOrderDetail() {

    }
}
