/*
 * Serializable order detail line holding amount and amountkol, packaging, naghdi and checki
 * prices, units and a vote string. Unlike Cart, it keeps product_id as a String.
 */
package ir.eldevel.afshinfarcompany.model;

import java.io.Serializable;

public class Details implements Serializable {
    public Long id;
    public Long order_id;
    public Integer amount,amountkol;
    public String packaging;
    public Double naghdi;
    public Double naghdikol;
    public String vote;
    public Double checki;
    public Double checkikol;
    public String unit;
    public String unitkol;
    public String product_id;
    public String product_name;


}
