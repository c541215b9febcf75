package ir.eldevel.afshinfarcompany.data;

/**
 * These fields are public static and not final, so any code can reassign them at runtime and every
 * URL helper picks up the new value.
 */
public class Constant {

    // content provider authority
    public static String AUTHORITY = "ir.eldevel.afshinfarcompany.provider";

    // number of attempts to retry loading notification image
    public static int LOAD_IMAGE_NOTIF_RETRY = 3;

    public static int NEWS_PER_REQUEST = 6;

    public static int WISHLIST_PAGE = 20;

    public static int NOTIFICATION_PAGE = 20;

    public static int PRODUCT_PER_REQUEST = 6;

    // website root url
    public static String WEB_URL = "https://store.example/";

    /**
     * Returns the current AUTHORITY, reflecting any runtime reassignment.
     */
    public static String getAUTHORITY() {
        return AUTHORITY;
    }

    // get product image URL
    public static String getURLimgProduct(String s) {
        return WEB_URL + "assets/uploads/product" + "/" + s;
    }

    // get notification image URL
    public static String getURLimgNotif(String s) {
        return WEB_URL + "assets/uploads/notif" + "/" + s;
    }

    // get news image URL
    public static String getURLimgNews(String s) {
        return WEB_URL + "assets/uploads/slider" + "/" + s;
    }

    // get Category and Child Cat Image URL
    public static String getURLimgCategory(String s) {
        return WEB_URL + "assets/uploads/category" + "/" + s;
    }

    // get Brand Image URL
    public static String getURLimgBrand(String s) {
        return WEB_URL + "assets/uploads/brand" + "/" + s;
    }


    // get music URL
    public static String getmusicuri(String s) {
        // Music and banner paths sit at the site root, not under assets/uploads like the image
        // helpers.
        return WEB_URL + "music" + "/" + s;
    }


    // get banner URL
    public static String getbanneruri(String s) {
        return WEB_URL + "images" + "/" + s;
    }

    // get currency label
    public static String get_curency() {
        // Spaces on both sides let the label be concatenated directly next to a number.
        return " تومان ";
    }
}
