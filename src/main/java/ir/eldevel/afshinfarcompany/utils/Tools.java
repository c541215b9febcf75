package ir.eldevel.afshinfarcompany.utils;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import ir.eldevel.afshinfarcompany.R;

/**
 * Static helpers shared by the screens.
 */
public class Tools {

    /**
     * Columns of the product grid: one per 180dp of screen width, rounded. A 360dp phone gets 2.
     */
    public static int getGridSpanCount(Activity activity) {
        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        float widthDp = metrics.widthPixels / metrics.density;
        return Math.round(widthDp / 180f);
    }

    /**
     * Loads the image at url into the view through Glide.
     */
    public static void showimage(Context ctx, ImageView img, String url) {
        Glide.with(ctx).load(url).into(img);
    }

    /**
     * On API 21+ colours the status bar with colorPrimaryDark.
     */
    public static void systemBarLolipop(Activity act) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = act.getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(act.getResources().getColor(R.color.colorPrimaryDark));
        }
    }
}
