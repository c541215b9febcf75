/*
 * Serializable holder of buyer name, phone, address and the qeymat string.
 */
package ir.eldevel.afshinfarcompany.model;

import java.io.Serializable;

public class BuyerProfile implements Serializable {
    public String name;
    public String phone;
    public String address;
    public String qeymat;
}
