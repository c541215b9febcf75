/*
 * Serializable wishlist item with product id, name, image and a created_at that defaults to 0.
 */
package ir.eldevel.afshinfarcompany.model;

import java.io.Serializable;

public class Wishlist implements Serializable {

    public Long product_id;
    public String name;
    public String image;
    public Long created_at = 0L;


    /**
     * product_id arrives as a primitive long and is boxed, so it is never null here, while
     * created_at takes whatever is passed, including null.
     */
    public Wishlist(long product_id, String name, String image, Long created_at) {
        this.product_id = product_id;
        this.name = name;
        this.image = image;
        this.created_at = created_at;
    }

    public Wishlist() {

    }
}
