/*
 * Serializable order header with id, code and separate naghd and check totals, owning a list of
 * Cart lines.
 */
package ir.eldevel.afshinfarcompany.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Order implements Serializable {

    public Long id;
    public String code;
    public Double total_fees_naghd;
    public Double total_fees_check;
    /**
     * Both constructors leave this set to the epoch milliseconds at construction, written as a
     * decimal string.
     */
    public String created_at = String.valueOf(System.currentTimeMillis());
    /**
     * Starts as an empty list, so a new Order never has a null cart_list.
     */
    public List<Cart> cart_list = new ArrayList<>();

    public Order(Long id, String code, Double total_fees_naghd, Double total_fees_check) {
        this.id = id;
        this.code = code;
        this.total_fees_naghd = total_fees_naghd;
        this.total_fees_check = total_fees_check;
    }

    public Order() {

    }
}
