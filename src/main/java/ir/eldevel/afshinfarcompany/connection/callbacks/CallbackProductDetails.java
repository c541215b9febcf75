/*
 * Status string plus one Product object, which stays null until it is assigned.
 */
package ir.eldevel.afshinfarcompany.connection.callbacks;

import ir.eldevel.afshinfarcompany.model.Product;

import java.io.Serializable;

public class CallbackProductDetails implements Serializable {

    public String status = "";

    public Product product = null;

}
