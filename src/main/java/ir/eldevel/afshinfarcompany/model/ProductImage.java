/*
 * Serializable image name tied to a product id.
 */
package ir.eldevel.afshinfarcompany.model;

import java.io.Serializable;

public class ProductImage implements Serializable {

    public Long product_id;
    public String name;
}
