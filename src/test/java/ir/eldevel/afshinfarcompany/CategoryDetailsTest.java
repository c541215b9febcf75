/*
 * Drives the category screens against the test store that StoreBackedTest provides, checking both
 * the products shown and the request paths the screens send. A screen is opened from home, from
 * the first entry of its category list or through ActivityCategoryDetails.navigate with a Subcat
 * or Lastcat and a level. Each step then waits for the answer before reading rows. Brand and sort
 * choices are checked through the listProduct requests the store records, in the order they were
 * sent. Other tests cover going back from a deeper level, the notify-me button on an item that is
 * out of stock, an empty category and the carton rules of the quantity dialog.
 */
package ir.eldevel.afshinfarcompany;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;


import ir.eldevel.afshinfarcompany.activity.ActivityCategoryDetails;
import ir.eldevel.afshinfarcompany.activity.MainActivity;
import ir.eldevel.afshinfarcompany.model.Lastcat;
import ir.eldevel.afshinfarcompany.model.Subcat;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class CategoryDetailsTest extends StoreBackedTest {

    /**
     * Every product request asks for page 1 of 6 items, so the recorded requests differ only in
     * id, level, brand and sort.
     */
    private static final String LIST = "/services/listProduct?page=1&count=6&";

    @Test
    public void levelsBrandFilterAndCheapestFirst() {
        MainActivity home = startHome();
        ActivityCategoryDetails level1 = openFirstCategory(home);
        assertEquals(names(1, 2, 3, 4, 5, 6), products(level1));
        assertEquals(Arrays.asList("لبنیات", "کنسرو و غذای آماده", "نوشیدنی"), names(level1, R.id.cat_rcl));

        level1.findViewById(R.id.filteritem).performClick();
        tap(level1, R.id.brand_rcl, "البرز");
        assertEquals(names(2, 4, 10, 11, 22), products(level1));
        assertEquals("( البرز)", ((TextView) level1.findViewById(R.id.brandselected)).getText().toString());
        level1.findViewById(R.id.filter).performClick();
        assertEquals(names(1, 2, 3, 4, 5, 6), products(level1));
        assertEquals(View.GONE, level1.findViewById(R.id.filter).getVisibility());

        // A second sort picked within the first one's second replaces it: only the last is asked for.
        sortBy(level1, R.id.btnew);
        sortBy(level1, R.id.btprice);
        // The cheapest-first order comes from the sort=arzan request; the expected request list
        // below has no sort=new entry.
        assertEquals(names(11, 10, 3, 22, 13, 1), products(level1));

        tap(level1, R.id.cat_rcl, "لبنیات");
        ActivityCategoryDetails level2 = next(level1, ActivityCategoryDetails.class);
        assertEquals(names(1, 2, 3, 4, 5, 22), products(level2));
        assertEquals(Arrays.asList("شیر", "پنیر"), names(level2, R.id.cat_rcl));

        tap(level2, R.id.cat_rcl, "پنیر");
        ActivityCategoryDetails level3 = next(level2, ActivityCategoryDetails.class);
        assertEquals(names(4, 5, 22), products(level3));
        // On level 3 the subcategory strip is hidden, as there is no deeper level to pick.
        assertEquals(View.GONE, level3.findViewById(R.id.catsection).getVisibility());

        // Each list entry is the newest level, id and brand. Going down resets brand and sort to
        // 0, and ids grow 1, 11, 112 with each level.
        assertEquals(Arrays.asList(
                LIST + "id=1&level=1&brand=0&sort=0",
                LIST + "id=1&level=1&brand=2&sort=0",
                LIST + "id=1&level=1&brand=0&sort=0",
                LIST + "id=1&level=1&brand=0&sort=arzan",
                LIST + "id=11&level=2&brand=0&sort=0",
                LIST + "id=112&level=3&brand=0&sort=0"), listRequests());
        List<String> all = store.requests();
        // Each level fetches its own strip: subcategories of 1, last categories of 11, then brands
        // of 112.
        assertEquals(true, all.contains("/services/getsubcat?cat_id=1") && all.contains("/services/getlastcat?subcat_id=11")
                && all.contains("/services/finalbrand?cat_id=112"));
    }

    /** Back from a deeper level, the first level's product opens its dialog on its own screen. */
    @Test
    public void backFromADeeperLevelProductsStillOpen() {
        MainActivity home = startHome();
        ListView list = home.findViewById(R.id.category_list);
        list.performItemClick(list.getChildAt(0), 0, list.getItemIdAtPosition(0));
        // ActivityController drives the lifecycle step by step. The deeper screen is paused after
        // the first resumes and destroyed after that, as Android orders them on back, and the
        // first screen's row click is checked only after the destroy.
        ActivityController<ActivityCategoryDetails> first =
                Robolectric.buildActivity(ActivityCategoryDetails.class, shadowOf(home).getNextStartedActivity()).setup();
        // Waits for the first screen's products, so a row exists when it is tapped later.
        products(first.get());
        tap(first.get(), R.id.cat_rcl, "لبنیات");
        first.pause();
        ActivityController<ActivityCategoryDetails> deeper =
                Robolectric.buildActivity(ActivityCategoryDetails.class, shadowOf(first.get()).getNextStartedActivity()).setup();
        // The deeper screen loads before back is pressed, so its request has completed.
        products(deeper.get());
        deeper.get().onBackPressed();
        deeper.pause();
        first.resume();
        deeper.stop().destroy();
        row(first.get().findViewById(R.id.product_rcl), 0).findViewById(R.id.lyt_parent).performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void notifyMeOnOutOfStockProduct() {
        ActivityCategoryDetails level1 = openFirstCategory(startHome());
        assertEquals(names(1, 2, 3, 4, 5, 6), products(level1));
        // Row 0 is in stock and hides the button; row 2 is product 3, which has none.
        assertEquals(View.GONE, row(level1.findViewById(R.id.product_rcl), 0).findViewById(R.id.bt_aware).getVisibility());
        View aware = row(level1.findViewById(R.id.product_rcl), 2).findViewById(R.id.bt_aware); // product 3, none in stock
        assertEquals(View.VISIBLE, aware.getVisibility());
        aware.performClick();
        waitFor("the confirmation", () -> ShadowToast.shownToastCount() > 0);
        // The store gets one entry, "0:3". The "0" matches the default that SharedPref.getuserid
        // returns, and 3 is the product id.
        assertEquals(Collections.singletonList("0:3"), store.awareme());
        assertEquals("درخواست شما ثبت شد، بعد از موجودی کالا به شما اطلاع میدهیم", ShadowToast.getTextOfLatestToast());
    }

    /** Brand id or "0" and each sort button's key reach the request; each keeps the other. */
    @Test
    public void sendsBrandAndSortKeys() {
        MainActivity home = startHome();
        Subcat sub = new Subcat();
        sub.subcat_id = 11L;
        sub.subcat_name = "لبنیات";
        // Only the Subcat is passed, with level 2, so requests use id=11&level=2.
        ActivityCategoryDetails.navigate(home, null, sub, null, 2);
        ActivityCategoryDetails screen = next(home, ActivityCategoryDetails.class);
        products(screen);
        screen.findViewById(R.id.filteritem).performClick();
        tap(screen, R.id.brand_rcl, "البرز");
        assertEquals(names(2, 4, 22), products(screen));
        // Each button sends its own key while brand=2 stays: btnew gives new, btprice gives arzan,
        // btmojood gives avalible, defult gives 0 and btnamojood gives unavalible. products()
        // waits after each one, so every request is recorded.
        for (int button : new int[]{R.id.btnew, R.id.btprice, R.id.btmojood, R.id.defult, R.id.btnamojood}) {
            sortBy(screen, button);
            products(screen);
        }
        // Clearing the brand keeps the last sort, so the final request is brand=0 with
        // sort=unavalible and the products become 3 and 5.
        screen.findViewById(R.id.filter).performClick();
        assertEquals(names(3, 5), products(screen));
        String sub11 = LIST + "id=11&level=2&brand=";
        assertEquals(Arrays.asList(sub11 + "0&sort=0", sub11 + "2&sort=0", sub11 + "2&sort=new", sub11 + "2&sort=arzan",
                sub11 + "2&sort=avalible", sub11 + "2&sort=0", sub11 + "2&sort=unavalible", sub11 + "0&sort=unavalible"),
                listRequests());
    }

    @Test
    public void categoryDialogsKeepTheCartonRules() {
        // Last category 122 holds products 8 and 9, the carton products that cartonDialogRules
        // drives.
        ActivityCategoryDetails screen = openLastCategory(122L, "رب گوجه");
        assertEquals(names(8, 9), products(screen));
        cartonDialogRules(screen.findViewById(R.id.product_rcl));
    }

    @Test
    public void categoryWithoutProductsShowsNoItemView() {
        ActivityCategoryDetails screen = openLastCategory(223L, "خمیر دندان");
        // An empty answer shows the no-item view and keeps the failed view hidden, so the two
        // states stay apart.
        assertEquals(names(), products(screen));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.lyt_no_item).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.lyt_failed).getVisibility());
    }

    // ---- helpers ----

    private static ActivityCategoryDetails openFirstCategory(MainActivity home) {
        ListView list = home.findViewById(R.id.category_list);
        // Clicks the first category of home's list; next() returns the screen that click started.
        list.performItemClick(list.getChildAt(0), 0, list.getItemIdAtPosition(0));
        return next(home, ActivityCategoryDetails.class);
    }

    private static ActivityCategoryDetails openLastCategory(long id, String name) {
        MainActivity home = startHome();
        Lastcat last = new Lastcat();
        last.lastcat_id = id;
        last.lastcat_name = name;
        // Only the Lastcat is passed, with level 3.
        ActivityCategoryDetails.navigate(home, null, null, last, 3);
        return next(home, ActivityCategoryDetails.class);
    }

    private static void sortBy(ActivityCategoryDetails screen, int button) {
        // Each call opens a new sort dialog, so the latest dialog is the one just opened.
        screen.findViewById(R.id.categoryitem).performClick();
        ShadowDialog.getLatestDialog().findViewById(button).performClick();
    }

    /** Waits for the product request's answer, then gives the name each row shows. */
    private static List<String> products(ActivityCategoryDetails screen) {
        final RecyclerView rv = screen.findViewById(R.id.product_rcl);
        final View noItem = screen.findViewById(R.id.lyt_no_item), failed = screen.findViewById(R.id.lyt_failed);
        // An empty answer or a failed request also ends the wait, so a screen with no products
        // does not wait forever.
        waitFor("the products", () -> rv.getAdapter().getItemCount() > 0
                || noItem.getVisibility() == View.VISIBLE || failed.getVisibility() == View.VISIBLE);
        return shown(rv);
    }

    /** The names a strip (categories or brands) shows, once it has loaded. */
    private static List<String> names(ActivityCategoryDetails screen, int strip) {
        final RecyclerView rv = screen.findViewById(strip);
        // Waits until every item is a laid-out child, so the names cover the whole strip; this
        // holds only while the strip fits on screen.
        waitFor("the strip", () -> rv.getChildCount() > 0 && rv.getChildCount() == rv.getAdapter().getItemCount());
        List<String> names = new ArrayList<>();
        for (int i = 0; i < rv.getChildCount(); i++) {
            names.add(((TextView) rv.getChildAt(i).findViewById(R.id.name)).getText().toString());
        }
        return names;
    }

    private static void tap(ActivityCategoryDetails screen, int strip, String name) {
        final RecyclerView rv = screen.findViewById(strip);
        // names() also waits for the strip, so the loop below sees every row; a missing name fails
        // here rather than clicking nothing.
        assertEquals(true, names(screen, strip).contains(name));
        for (int i = 0; i < rv.getChildCount(); i++) {
            View row = rv.getChildAt(i);
            if (((TextView) row.findViewById(R.id.name)).getText().toString().equals(name)) {
                row.findViewById(R.id.lyt_parent).performClick();
                return;
            }
        }
    }

    private List<String> listRequests() {
        List<String> list = new ArrayList<>();
        // Keeps only product list requests, in the order the store recorded them.
        for (String r : store.requests()) if (r.startsWith("/services/listProduct")) list.add(r);
        return list;
    }
}
