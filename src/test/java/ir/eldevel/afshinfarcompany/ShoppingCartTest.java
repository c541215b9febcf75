/*
 * Robolectric tests for the shopping cart screen. One test saves two products through the sale
 * list's quantity dialog and then opens the cart. It checks each row's name, carton count, amount
 * and total. The other test opens the cart with nothing saved and expects only the empty view. The
 * `save` helper taps a row, presses increase a given number of times, presses save, and idles the
 * main looper before the next step.
 */
package ir.eldevel.afshinfarcompany;

import android.app.Dialog;
import android.view.View;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;

import ir.eldevel.afshinfarcompany.activity.ActivitySaleProduct;
import ir.eldevel.afshinfarcompany.activity.ActivityShoppingCart;
import ir.eldevel.afshinfarcompany.activity.MainActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;


import static org.junit.Assert.assertEquals;

public class ShoppingCartTest extends StoreBackedTest {

    /** Job 12: the cart lists the rows saved through the sale list's quantity dialog. */
    @Test
    public void cartListsRowsSavedByTheDialogs() {
        MainActivity home = startHome();
        home.findViewById(R.id.bt_sale_product).performClick();
        ActivitySaleProduct sale = next(home, ActivitySaleProduct.class);
        final RecyclerView list = sale.findViewById(R.id.product_rcl);
        waitFor("the sale list", () -> list.getAdapter().getItemCount() == 6);   // ids 1,3,6,8,11,14

        save(list, 0, 0);   // product 1: opens at one carton of 12
        save(list, 2, 1);   // product 6: 24, one more carton -> 48

        home.findViewById(R.id.bt_cart).performClick();
        ActivityShoppingCart cart = next(home, ActivityShoppingCart.class);
        final ListView rows = cart.findViewById(R.id.cart_list);
        // `assertRow` reads the child views, so both rows must be laid out first.
        waitFor("the cart rows laid out", () -> rows.getChildCount() == 2);
        assertEquals(2, rows.getAdapter().getCount());
        assertEquals(View.GONE, cart.findViewById(R.id.cart_empty).getVisibility());
        // The total is amount times unit price: 12 × 28,000 = 336,000, where 28,000 is product 1's
        // price on the home sale strip.
        assertRow(rows, 0, "شیر کم چرب یک لیتری", " تعداد کل 1 کارتن", "تعداد: 12", "336,000  تومان ");
        assertRow(rows, 1, "تن ماهی ۱۸۰ گرمی", " تعداد کل 2 کارتن", "تعداد: 48", "4,080,000  تومان ");
    }

    /** With no saved rows the cart shows its empty state. */
    @Test
    public void emptyCartShowsEmptyState() {
        MainActivity home = startHome();
        home.findViewById(R.id.bt_cart).performClick();
        ActivityShoppingCart cart = next(home, ActivityShoppingCart.class);
        assertEquals(0, ((ListView) cart.findViewById(R.id.cart_list)).getAdapter().getCount());
        assertEquals(View.VISIBLE, cart.findViewById(R.id.cart_empty).getVisibility());
        assertEquals(View.GONE, cart.findViewById(R.id.cart_list).getVisibility());
    }

    /** Taps the item, presses increase the given times and saves. */
    private static void save(RecyclerView list, int pos, int increases) {
        row(list, pos).findViewById(R.id.lyt_parent).performClick();
        // The latest dialog is the one the tap just opened.
        Dialog dialog = ShadowDialog.getLatestDialog();
        for (int i = 0; i < increases; i++) dialog.findViewById(R.id.img_increase).performClick();
        dialog.findViewById(R.id.bt_save).performClick();
        // Runs what the save posted, so the row is stored before the next save or the cart opens.
        ShadowLooper.idleMainLooper();
    }

    private static void assertRow(ListView rows, int i, String name, String pack, String amount, String price) {
        // The list is at its top with two rows, so child i is adapter position i.
        View v = rows.getChildAt(i);
        assertEquals(name, text(v.findViewById(R.id.name)));
        assertEquals(pack, text(v.findViewById(R.id.mypackage)));
        assertEquals(amount, text(v.findViewById(R.id.amount)));
        assertEquals(price, text(v.findViewById(R.id.naghdi)));
    }
}
