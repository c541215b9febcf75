package ir.eldevel.afshinfarcompany.connection.callbacks;

import ir.eldevel.afshinfarcompany.model.Product;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * count_total is the size of the whole result, not of this page; products starts empty, never null.
 */
public class CallbackProduct implements Serializable {

    public String status = "";

    public int count_total = 0;

    public List<Product> products = new ArrayList<>();

}
