/*
 * Serializable product with maincat, subcat and lastcat ids, plain and kol variants of price,
 * target, qty, unit and min, plus like and dislike text and a numeric status. Its check prices are
 * spelled cheki and chekikol, unlike checki in Cart, so code copying between them must map the
 * names.
 */
package ir.eldevel.afshinfarcompany.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Product implements Serializable {

    public Long id;
    public Long lastcat_id;
    public Long maincat_id;
    public Long subcat_id;
    public Long target;
    public Long targetkol;
    public Long qty;
    public Long qtykol;
    public String name;
    public String image;
    public String barcode;
    public String content;
    public String description;
    public Double naghdi;
    public Double naghdikol;
    public Double cheki;
    public Double chekikol;
    /**
     * The image and category lists start empty rather than null.
     */
    public List<ProductImage> product_images = new ArrayList<>();
    public List<Category> categories = new ArrayList<>();

    public String likee;

    public String is_pack;
    public String dislike;
    public Long status;
    public String unit;
    public String unitkol;
    public String pack;
    public String inkol;
    public int min;
    public int minkol;
}
