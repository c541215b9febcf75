/*
 * Holds a status, a list of Cart items and a list of message strings, all starting empty.
 */
package ir.eldevel.afshinfarcompany.connection.callbacks;

import ir.eldevel.afshinfarcompany.model.Cart;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Callbackshoppingcart implements Serializable {

    public String status = "";
    public List<Cart> mycart = new ArrayList<>();

    public List<String> message = new ArrayList<>();

}
