/*
 * Robolectric tests for the home screen, run against the store server held in `store`. After
 * `startHome()`, they check several things: the shop info saved to `SharedPref` and shown in the
 * name view and action bar, the category list, the sale, custom and social strips, and the intent
 * each tap starts. The failure test stops the server before building `MainActivity`. It then
 * starts a new one and repoints `Constant.WEB_URL` before pressing retry. The static `strip`
 * helper is shared with `ProductDetailsTest`.
 */
package ir.eldevel.afshinfarcompany;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import ir.eldevel.afshinfarcompany.activity.ActivityBarcode;
import ir.eldevel.afshinfarcompany.activity.ActivityCategoryDetails;
import ir.eldevel.afshinfarcompany.activity.ActivityCustomProduct;
import ir.eldevel.afshinfarcompany.activity.ActivityNewProduct;
import ir.eldevel.afshinfarcompany.activity.ActivitySaleProduct;
import ir.eldevel.afshinfarcompany.activity.ActivitySearch;
import ir.eldevel.afshinfarcompany.activity.ActivityShoppingCart;
import ir.eldevel.afshinfarcompany.activity.MainActivity;
import ir.eldevel.afshinfarcompany.data.Constant;
import ir.eldevel.afshinfarcompany.data.SharedPref;
import ir.eldevel.afshinfarcompany.model.Category;
import ir.eldevel.afshinfarcompany.model.Info;
import ir.eldevel.afshinfarcompany.store.StoreServer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

public class HomeTest extends StoreBackedTest {

    /**
     * Expected shop name, checked in three places: the stored info, the name view and the
     * action-bar title. The retry test's wait condition also uses it.
     */
    private static final String SHOP = "پخش عمده نمونه";

    /** Job 1: shop info stored and shown, categories, sale/custom strips and social links; a category opens its details. */
    @Test
    public void homeShowsShopCategoriesStripsAndOpensACategory() {
        MainActivity home = startHome();
        // Reads the info back from `SharedPref`, so this checks what home persisted, not only what
        // it displays.
        Info stored = new SharedPref(home).getInfoData();
        assertEquals(SHOP, stored.name);
        assertEquals(" تومان ", stored.currency);
        assertEquals("حداکثر تعداد مجاز خرید این کالا* عدد", stored.mizankharidtxt);
        assertEquals(SHOP, text(home.findViewById(R.id.shop_name)));
        assertEquals(SHOP, home.getSupportActionBar().getTitle().toString());

        final ListView cats = home.findViewById(R.id.category_list);
        // The adapter's items are the category names themselves, so `getItem` is compared directly
        // with strings.
        assertEquals(2, cats.getAdapter().getCount());
        assertEquals("مواد غذایی", cats.getAdapter().getItem(0));
        assertEquals("بهداشتی و شوینده", cats.getAdapter().getItem(1));

        assertEquals(View.VISIBLE, home.findViewById(R.id.lyt_sale).getVisibility());
        assertEquals(View.VISIBLE, home.findViewById(R.id.lyt_custom).getVisibility());
        RecyclerView sale = strip(home, R.id.frame_sale), custom = strip(home, R.id.frame_custom), social = strip(home, R.id.frame_social);
        assertEquals(8, sale.getAdapter().getItemCount());
        assertEquals("شیر کم چرب یک لیتری", text(row(sale, 0).findViewById(R.id.name)));   // sale: 1,3,6,...
        // The formatted price is followed by the stored currency, which has its own spaces. So
        // 28000 becomes "28,000" plus " تومان ", with two spaces between the number and the word.
        assertEquals("28,000  تومان ", text(row(sale, 0).findViewById(R.id.price)));
        assertEquals(8, custom.getAdapter().getItemCount());
        assertEquals("شیر پرچرب یک لیتری", text(row(custom, 0).findViewById(R.id.name)));  // custom: 2,4,6,...
        assertEquals(3, social.getAdapter().getItemCount());
        assertEquals("اینستاگرام", text(row(social, 0).findViewById(R.id.name)));
        final ImageView icon = row(social, 0).findViewById(R.id.image);
        // The icon's drawable is not there when the row is bound, so the test polls until it
        // appears instead of asserting at once.
        waitFor("the social icon", () -> icon.getDrawable() != null);

        // `performItemClick` needs the row's laid-out child view, so both rows must exist first.
        waitFor("both category rows laid out", () -> cats.getChildCount() == 2);
        // Clicks position 1, the second category, so the extras carry `cat_id` 2 and a level of 1.
        cats.performItemClick(cats.getChildAt(1), 1, cats.getAdapter().getItemId(1));
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(ActivityCategoryDetails.class.getName(), intent.getComponent().getClassName());
        Category cat = (Category) intent.getSerializableExtra("key.Category_obj");
        assertEquals(2L, (long) cat.cat_id);
        // The level extra comes back as a boxed `Integer`, so it is compared with the int 1 as
        // objects.
        assertEquals(1, intent.getSerializableExtra("key.LEVEL"));
    }

    /** Job 13: a social link tap opens ACTION_VIEW with its link. */
    @Test
    public void socialLinkOpensItsLink() {
        MainActivity home = startHome();
        // Row 1 is the social entry whose link the intent must carry.
        row(strip(home, R.id.frame_social), 1).findViewById(R.id.lyt_parent).performClick();
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("https://t.me/wholesale_example", intent.getDataString());
    }

    /** A social link no app can open shows a toast instead of crashing. */
    @Test
    public void socialLinkNothingOpensShowsAToast() {
        MainActivity home = startHome();
        // With `checkActivities(true)`, a started intent that no activity resolves throws
        // `ActivityNotFoundException`. The tap therefore takes the no-app path that shows the
        // toast.
        shadowOf(home.getApplication()).checkActivities(true);
        row(strip(home, R.id.frame_social), 1).findViewById(R.id.lyt_parent).performClick();
        assertEquals("برنامه ای برای باز کردن این لینک یافت نشد", ShadowToast.getTextOfLatestToast());
    }

    /** Each home entry button opens its screen. */
    @Test
    public void entryButtonsOpenTheirScreens() {
        MainActivity home = startHome();
        // The two arrays are parallel: `buttons[i]` must open `screens[i]`.
        int[] buttons = {R.id.bt_new_product, R.id.bt_sale_product, R.id.bt_custom_product,
                R.id.bt_search_product, R.id.bt_barcode, R.id.bt_cart};
        Class<?>[] screens = {ActivityNewProduct.class, ActivitySaleProduct.class, ActivityCustomProduct.class,
                ActivitySearch.class, ActivityBarcode.class, ActivityShoppingCart.class};
        for (int i = 0; i < buttons.length; i++) {
            home.findViewById(buttons[i]).performClick();
            // Each intent is taken off the queue as soon as it starts, so button i is checked
            // against its own intent and not an earlier one.
            Intent intent = shadowOf(home).getNextStartedActivity();
            assertEquals(screens[i].getName(), intent.getComponent().getClassName());
        }
    }

    /** The server down gives one failure dialog; its retry loads the home once the server is back. */
    @Test
    public void failureDialogRetryLoadsWhenServerIsBack() throws Exception {
        // The server stops before the activity is built, so every initial request fails.
        store.stop();
        final MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor("the failure dialog", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Thread.sleep(300);                    // let the other four failures arrive too
        // Runs the callbacks those later failures posted, so the dialog count below covers all of
        // them.
        ShadowLooper.idleMainLooper();
        AlertDialog failed = (AlertDialog) ShadowDialog.getLatestDialog();
        // Exactly one dialog shows even though several requests failed.
        assertEquals(1, ShadowDialog.getShownDialogs().size());
        assertEquals("خطا در دریافت اطلاعات", text(failed.findViewById(android.R.id.message)));
        // After failing, the progress view is hidden and the shop name is still empty.
        assertEquals(View.GONE, home.findViewById(R.id.progress).getVisibility());
        assertEquals("", text(home.findViewById(R.id.shop_name)));

        store = StoreServer.start();
        // The restarted server has its own `url()`. Without this assignment, the retry would still
        // call the stopped server.
        Constant.WEB_URL = store.url();
        failed.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor("the home after retry", () -> home.product_load && home.social_load
                && SHOP.equals(text(home.findViewById(R.id.shop_name)))
                && ((ListView) home.findViewById(R.id.category_list)).getAdapter() != null
                && home.findViewById(R.id.progress).getVisibility() == View.GONE);
        assertFalse(failed.isShowing());
        // The retry closes the dialog and opens no second one.
        assertEquals(1, ShadowDialog.getShownDialogs().size());
        assertEquals(8, strip(home, R.id.frame_sale).getAdapter().getItemCount());
        assertEquals(2, ((ListView) home.findViewById(R.id.category_list)).getAdapter().getCount());
    }

    /** The strip's RecyclerView inside a home frame. */
    static RecyclerView strip(MainActivity home, int frame) {
        return (RecyclerView) home.findViewById(frame).findViewById(R.id.recyclerView);
    }
}
