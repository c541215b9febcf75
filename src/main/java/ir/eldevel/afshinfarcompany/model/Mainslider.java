/*
 * Slider entry linking an image and name to pid, cid and a Category; it is not Serializable.
 */
package ir.eldevel.afshinfarcompany.model;

public class Mainslider {
    public Long slider_id;
    public String slider_image;
    public String slider_name;
    public String pid;
    public String cid;
    public Category catdetail;
}
