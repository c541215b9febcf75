package ir.eldevel.afshinfarcompany;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;


import ir.eldevel.afshinfarcompany.activity.ActivityCustomProduct;
import ir.eldevel.afshinfarcompany.activity.ActivityNewProduct;
import ir.eldevel.afshinfarcompany.activity.ActivitySaleProduct;
import ir.eldevel.afshinfarcompany.activity.MainActivity;
import ir.eldevel.afshinfarcompany.data.Constant;
import ir.eldevel.afshinfarcompany.data.DatabaseHandler;
import ir.eldevel.afshinfarcompany.store.StoreServer;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * The paged product lists opened from the home screen: new products (paging, refresh, failure and
 * retry), sale products and custom products.
 */
public class ProductListsTest extends StoreBackedTest {

    private static final String NEW = "/services/getNewProduct?page=";

    @Test
    public void newProductsPageLoadMoreRefreshFailureAndRetry() {
        Activity screen = open(R.id.bt_new_product, ActivityNewProduct.class);
        final RecyclerView list = screen.findViewById(R.id.product_rcl);
        waitFor("page 1", () -> list.getAdapter().getItemCount() == 6);
        assertEquals(names(7, 21, 4, 11, 22, 8), shown(list));
        assertEquals(NEW + "1&count=6", newRequests().get(0));

        // Scrolled to its end, the list asks for page 2 and appends it.
        list.scrollBy(0, 100000);
        waitFor("page 2", () -> list.getAdapter().getItemCount() == 12 && !shown(list).contains(null));
        assertEquals(names(7, 21, 4, 11, 22, 8, 13, 17, 23, 18, 3, 10), shown(list));
        assertEquals(NEW + "2&count=6", last(newRequests()));

        // A pull's end calls the layout's refresh listener: it starts over with page 1 alone.
        refresh(screen.findViewById(R.id.swipe_refresh_layout));
        waitFor("the refresh", () -> newRequests().size() == 3 && list.getAdapter().getItemCount() == 6);
        assertEquals(names(7, 21, 4, 11, 22, 8), shown(list));
        assertEquals(NEW + "1&count=6", last(newRequests()));

        // With the server down, the next page fails and the failure view replaces the list.
        store.stop();
        list.scrollBy(0, 100000);
        final View failed = screen.findViewById(R.id.lyt_failed);
        waitFor("the failure view", () -> failed.getVisibility() == View.VISIBLE);
        assertEquals(screen.getString(R.string.noproduct), ((TextView) screen.findViewById(R.id.failed_message)).getText().toString());
        assertEquals(View.GONE, list.getVisibility());

        // Once it is back, retry asks for the failed page again and appends it.
        store = StoreServer.start();
        Constant.WEB_URL = store.url();
        screen.findViewById(R.id.failed_retry).performClick();
        waitFor("the retried page", () -> list.getAdapter().getItemCount() == 12 && !shown(list).contains(null));
        assertEquals(names(7, 21, 4, 11, 22, 8, 13, 17, 23, 18, 3, 10), shown(list));
        assertEquals(NEW + "2&count=6", last(newRequests()));
        assertEquals(View.GONE, failed.getVisibility());
        assertEquals(View.VISIBLE, list.getVisibility());
    }

    @Test
    public void saleProductsListTheServersSaleProducts() {
        listsFirstPage(R.id.bt_sale_product, ActivitySaleProduct.class, "/services/getsaleproduct2?page=1&count=6",
                names(1, 3, 6, 8, 11, 14));
    }

    /** Its dialogs price the opening carton, and refuse an edit down to 0 and a product out of stock. */
    @Test
    public void customProductsListTheServersCustomProducts() {
        RecyclerView list = listsFirstPage(R.id.bt_custom_product, ActivityCustomProduct.class,
                "/services/getCustomProducts?page=1&count=6", names(2, 4, 6, 9, 12, 16));
        DatabaseHandler db = new DatabaseHandler(RuntimeEnvironment.getApplication());
        Dialog add = dialog(list, names(2).get(0));
        assertEquals(" 360,000  تومان ", text(add.findViewById(R.id.naghdi)));
        press(add, R.id.bt_save, 1);
        Dialog edit = dialog(list, names(2).get(0));
        assertEquals("0", press(edit, R.id.img_decrease, 1));
        press(edit, R.id.bt_save, 1);
        assertTrue(edit.isShowing());
        assertEquals(12, (int) db.getCart(2L).amount);

        Dialog none = dialog(list, names(9).get(0));
        press(none, R.id.bt_save, 1);
        assertTrue(none.isShowing());
        assertNull(db.getCart(9L));
    }

    private RecyclerView listsFirstPage(int button, Class<? extends Activity> type, String request, List<String> expected) {
        final RecyclerView list = open(button, type).findViewById(R.id.product_rcl);
        waitFor("page 1", () -> list.getAdapter().getItemCount() == 6);
        assertEquals(expected, shown(list));
        assertTrue(store.requests().toString(), store.requests().contains(request));
        return list;
    }

    /**
     * Taps the home screen's button and starts the list screen it asks for.
     */
    private static Activity open(int button, Class<? extends Activity> type) {
        MainActivity home = startHome();
        home.findViewById(button).performClick();
        return next(home, type);
    }

    /**
     * What a completed pull does: SwipeRefreshLayout calls the listener the screen registered. (Robolectric does
     * not draw, so the spinner's animation, which calls it after a real pull, never ends.)
     */
    private static void refresh(SwipeRefreshLayout swipe) {
        try {
            Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
            listener.setAccessible(true);
            ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    private List<String> newRequests() {
        List<String> out = new ArrayList<>();
        for (String r : store.requests()) if (r.startsWith(NEW)) out.add(r);
        return out;
    }

    private static String last(List<String> list) {
        return list.get(list.size() - 1);
    }
}
