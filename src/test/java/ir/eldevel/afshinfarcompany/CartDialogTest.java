package ir.eldevel.afshinfarcompany;

import android.app.Activity;
import android.app.Dialog;
import android.database.Cursor;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import ir.eldevel.afshinfarcompany.activity.ActivityNewProduct;
import ir.eldevel.afshinfarcompany.activity.ActivitySaleProduct;
import ir.eldevel.afshinfarcompany.activity.MainActivity;
import ir.eldevel.afshinfarcompany.data.DatabaseHandler;
import ir.eldevel.afshinfarcompany.model.Cart;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;


import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * The quantity dialogs of the product lists (add, edit, remove) and the cart rows they write.
 */
@Config(qualifiers = "w400dp-h1100dp")
public class CartDialogTest extends StoreBackedTest {

    private static final String P1 = "شیر کم چرب یک لیتری", P8 = "رب گوجه فرنگی ۸۰۰ گرمی",
            P21 = "صابون زیتون", P22 = "پنیر خامه ای ۱۰۰ گرمی";
    private static final String ZERO = "مقدار انتخابی برابر با 0 است ، لطفا تعداد مورد نظر را انتخاب نمایید";

    private Activity screen;
    private Dialog dialog;

    @Test
    public void addPackedProductStepsByCartonStopsAtTargetRefusesZeroAndSaves() {
        open(R.id.bt_new_product, ActivityNewProduct.class);
        TextView badge = screen.findViewById(R.id.text_count);
        assertEquals(View.GONE, badge.getVisibility());

        // Product 22: cartons of 36, min 36, target 72, stock 360; it opens at a carton, priced
        // 15000 x 36 (the store's currency is " تومان ").
        tap(P22);
        assertEquals("36", qty());
        assertEquals(" 540,000 " + " تومان ", text(dialog.findViewById(R.id.naghdi)));
        press(R.id.img_increase);
        assertEquals("72", qty());
        press(R.id.img_increase);
        assertEquals("72", qty());
        assertEquals("حداکثر تعداد مجاز خرید این کالا 72 عدد و موجودی این کالا برابر 360می باشد .",
                ShadowToast.getTextOfLatestToast());

        press(R.id.img_decrease);
        assertEquals("36", qty());
        press(R.id.img_decrease);
        assertEquals("0", qty());
        press(R.id.bt_save);
        assertEquals(ZERO, ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());
        assertEquals(0, db().getActiveCartSize());

        // From 0, the next press goes back to min, then a carton more.
        press(R.id.img_increase);
        press(R.id.img_increase);
        assertEquals("72", qty());
        press(R.id.bt_save);
        assertFalse(dialog.isShowing());
        Cart saved = db().getCart(22L);
        assertEquals(72, (int) saved.amount);
        assertEquals(" تعداد کل 2 کارتن", saved.mypackage);
        assertEquals(View.VISIBLE, badge.getVisibility());
        assertEquals("1", badge.getText().toString());
    }

    @Test
    public void editThenRemoveACartRow() {
        open(R.id.bt_sale_product, ActivitySaleProduct.class);
        // Product 1: cartons of 12, min 12, target 48.
        tap(P1);
        press(R.id.bt_save);
        assertEquals(12, (int) db().getCart(1L).amount);

        // Tapped again, it opens the edit dialog at the saved amount; saving replaces the row.
        tap(P1);
        assertEquals("ویرایش سبد ", ((TextView) dialog.findViewById(R.id.bt_save)).getText().toString());
        assertEquals("12", qty());
        // Decreased to 0, the edit is refused and the row keeps its amount.
        press(R.id.img_decrease);
        assertEquals("0", qty());
        press(R.id.bt_save);
        assertEquals(ZERO, ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());
        assertEquals(12, (int) db().getCart(1L).amount);
        press(R.id.img_increase);
        press(R.id.img_increase);
        press(R.id.bt_save);
        assertEquals(1, db().getActiveCartList().size());
        assertEquals(24, (int) db().getCart(1L).amount);
        assertEquals(" تعداد کل 2 کارتن", db().getCart(1L).mypackage);

        tap(P1);
        assertEquals("24", qty());
        TextView remove = dialog.findViewById(R.id.bt_remove);
        assertEquals("حذف محصول ", remove.getText().toString());
        press(R.id.bt_remove);
        assertFalse(dialog.isShowing());
        assertNull(db().getCart(1L));
        assertEquals(View.GONE, screen.findViewById(R.id.text_count).getVisibility());
    }

    /**
     * Single products step by one and stop at stock when it is below the target; a target of 0
     * limits by stock alone; a count below min jumps to min and can't be saved; a carton that
     * would pass stock is not added.
     */
    @Test
    public void increaseStepsSinglesByOneAndStopsAtStockOrTargetZeroAtStock() {
        open(R.id.bt_new_product, ActivityNewProduct.class);
        // Product 21: single, min 3, target 12, stock 9.
        tap(P21);
        press(R.id.img_increase);
        assertEquals("3", qty());
        for (int i = 0; i < 10; i++) press(R.id.img_increase);
        assertEquals("9", qty());
        assertEquals("حداکثر تعداد مجاز خرید این کالا 12 عدد و موجودی این کالا برابر 9می باشد .",
                ShadowToast.getTextOfLatestToast());
        press(R.id.img_decrease);
        assertEquals("8", qty());
        press(R.id.bt_remove);

        // Product 8: cartons of 12, min 24, no target, stock 150; it opens at one carton.
        tap(P8);
        assertEquals("12", qty());
        press(R.id.bt_save);
        assertEquals("حداقل تعداد خرید این کالا 24 عدد و موجودی این کالا برابر 150می باشد .",
                ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());
        assertNull(db().getCart(8L));
        press(R.id.img_increase);
        assertEquals("24", qty());
        ShadowToast.reset();
        for (int i = 0; i < 10; i++) press(R.id.img_increase);
        assertEquals("144", qty());
        assertNull(ShadowToast.getTextOfLatestToast());
        press(R.id.img_increase);
        assertEquals("144", qty());
        assertTrue(ShadowToast.getTextOfLatestToast().contains("برابر 150"));
    }

    @Test
    public void onlyRowsOfNoOrderAreActive() {
        DatabaseHandler db = db();
        Cart ordered = new Cart(5L, "x", "x.png", "", 10, 1.0, 1.0, 1.0, 1.0, "u", "k", "0", 9L, 9L, 0L, 0L, 1, 1, "1");
        ordered.order_id = 7L;
        db.saveCart(ordered);
        assertNull(db.getCart(5L));
        assertEquals(0, db.getActiveCartSize());

        db.saveCart(new Cart(5L, "x", "x.png", "", 3, 1.0, 1.0, 1.0, 1.0, "u", "k", "0", 9L, 9L, 0L, 0L, 1, 1, "1"));
        assertEquals(3, (int) db.getCart(5L).amount);
        assertEquals(1, db.getActiveCartSize());
        assertEquals(1, db.getActiveCartList().size());

        db.deleteActiveCart(5L);
        assertNull(db.getCart(5L));
        try (Cursor left = db.getReadableDatabase().rawQuery("SELECT amount FROM cart WHERE order_id = 7", null)) {
            assertTrue(left.moveToFirst());
            assertEquals(10, left.getInt(0));
        }
    }

    private static DatabaseHandler db() {
        return new DatabaseHandler(RuntimeEnvironment.getApplication());
    }

    private void open(int button, Class<? extends Activity> type) {
        MainActivity home = startHome();
        home.findViewById(button).performClick();
        screen = next(home, type);
        final RecyclerView list = screen.findViewById(R.id.product_rcl);
        waitFor("page 1", () -> list.getAdapter().getItemCount() >= 6);
    }

    /**
     * Taps the list item of the given name and keeps the dialog it opens.
     */
    private void tap(String name) {
        dialog = dialog(screen.findViewById(R.id.product_rcl), name);
        assertTrue(dialog.isShowing());
        assertEquals(name, text(dialog.findViewById(R.id.title)));
    }

    private void press(int id) {
        press(dialog, id, 1);
    }

    private String qty() {
        return text(dialog.findViewById(R.id.quantity));
    }
}
