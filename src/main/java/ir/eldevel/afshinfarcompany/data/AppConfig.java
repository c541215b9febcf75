package ir.eldevel.afshinfarcompany.data;

/**
 * Static final primitive flags are compile-time constants inlined into callers, so a change needs
 * a full rebuild.
 */
public class AppConfig {

    public static final boolean TINT_CATEGORY_ICON = false;


    // Admob Interstitial Ad  Main Menu script
    public static final boolean ADS_MAIN_INTERSTITIAL = false;
    public static final int ADS_MAIN_INTERSTITIAL_INTERVAL = 600;

    // Admob Interstitial Ad  News Info details script
    public static final boolean ADS_NEWS_INFO_DETAILS = false;

    // Admob Interstitial Ad  Product details script
    public static final boolean ADS_PRODUCT_DETAILS = false;
}
