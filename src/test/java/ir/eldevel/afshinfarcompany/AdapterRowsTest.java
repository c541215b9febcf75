/*
 * Hosts each adapter the way a screen would, then checks what its rows show and what its listeners
 * receive. show() attaches a ViewGroup to a bare AppCompatActivity and lays it out at a fixed
 * size, which makes a RecyclerView bind every row. Each listener appends what it gets to the
 * shared list got, and tap() clears got, clicks a real child view and compares got with the
 * expected values. The second half of several tests swaps or rebinds rows, so a holder reused from
 * the first half must show only its new row.
 */
package ir.eldevel.afshinfarcompany;

import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.InsetDrawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.RippleDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.shape.MaterialShapeDrawable;

import ir.eldevel.afshinfarcompany.adapter.AdapterOrderDialog;
import ir.eldevel.afshinfarcompany.adapter.AdapterOrderHistory;
import ir.eldevel.afshinfarcompany.adapter.AdapterPagerProduct;
import ir.eldevel.afshinfarcompany.adapter.AdapterPoll;
import ir.eldevel.afshinfarcompany.data.SharedPref;
import ir.eldevel.afshinfarcompany.model.Cart;
import ir.eldevel.afshinfarcompany.model.Details;
import ir.eldevel.afshinfarcompany.model.Info;
import ir.eldevel.afshinfarcompany.model.Order;
import ir.eldevel.afshinfarcompany.model.Orderhistory;
import ir.eldevel.afshinfarcompany.model.Product;
import ir.eldevel.afshinfarcompany.model.Question;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.io.ByteArrayOutputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The order history, order detail, poll and product slider adapters, hosted as a screen would:
 * in a laid-out RecyclerView or ViewPager of an activity, rows tapped through their real views.
 */
@RunWith(RobolectricTestRunner.class)
public class AdapterRowsTest {

    /**
     * Rebuilt for each test by host(), so no test sees another test's content view.
     */
    private AppCompatActivity act;
    /** What the last listener call received: view id or rating, the row object, the position. */
    private final List<Object> got = new ArrayList<>();

    @Before
    public void host() {
        // setup() runs the activity through create, start and resume, so its window exists before
        // any content is set.
        act = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
    }

    private <T extends ViewGroup> T show(T v) {
        act.setContentView(v);
        // Idling the main looper runs the queued attach work; the assert below fails if the view
        // still has no window.
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        assertTrue(v.isAttachedToWindow());
        return layout(v);
    }

    private static <T extends ViewGroup> T layout(T v) {
        // Exact 1080 by 4000 pixel specs leave room for every row these tests use, so a
        // LinearLayoutManager lays out and binds all of them, not just the first.
        v.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        v.layout(0, 0, 1080, 4000);
        return v;
    }

    /**
     * Every list in these tests is a vertical LinearLayoutManager list, so adapter position and
     * child order agree.
     */
    private RecyclerView list(RecyclerView.Adapter<?> adapter) {
        RecyclerView rv = new RecyclerView(act);
        rv.setLayoutManager(new LinearLayoutManager(act));
        rv.setAdapter(adapter);
        return show(rv);
    }

    private static View row(RecyclerView rv, int pos) {
        // findViewHolderForAdapterPosition returns null for a position that is not laid out, so
        // this throws a NullPointerException unless layout() or show() ran after the last data
        // change.
        return rv.findViewHolderForAdapterPosition(pos).itemView;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** Taps the view and checks the listener got exactly (what, obj[, pos]). */
    private void tap(View row, int id, Object... expected) {
        // Clearing first makes the comparison cover only this click's listener calls.
        got.clear();
        row.findViewById(id).performClick();
        // List equality checks order and count, so a second listener call, or a listener call on a
        // different row, fails the test.
        assertEquals(Arrays.asList(expected), got);
    }

    /**
     * status is given the same string as color; the other fields are fixed, so each row differs
     * only in code, pay, the two totals and colour.
     */
    private static Orderhistory order(String code, String pay, String naghdi, String checki, String color) {
        Orderhistory o = new Orderhistory();
        o.code = code;
        o.type = "پیک";
        o.pay = pay;
        o.total_fees_naghdi = naghdi;
        o.total_fees_checki = checki;
        o.color = color;
        o.status = color;
        o.tahvil = "1402/01/02";
        o.created_at = "1402/01/01";
        return o;
    }

    /**
     * The colour the status button shows: a plain Button's background colour or, as the app's
     * Material theme makes it a MaterialButton, the tint of its shape (where MaterialButtonHelper
     * puts it: ripple > inset > layers [surface stroke, shape]).
     */
    private static int statusColour(View row) {
        // Throws ClassCastException if the background is neither a ColorDrawable nor the ripple,
        // inset and layer chain described above.
        Drawable d = row.findViewById(R.id.statusbar).getBackground();
        if (d instanceof ColorDrawable) return ((ColorDrawable) d).getColor();
        Drawable layers = ((InsetDrawable) ((RippleDrawable) d).getDrawable(0)).getDrawable();
        return ((MaterialShapeDrawable) ((LayerDrawable) layers).getDrawable(1)).getTintList().getDefaultColor();
    }

    @Test
    public void orderHistoryRowsShowPriceByPayAndStatusColourAndHandTheirOrderToEachButton() {
        // For the cash row the price shows total_fees_naghdi, 2500000 as "2,500,000"; for the
        // cheque row it shows total_fees_checki, 1250000 and not 1000000.
        Orderhistory cash = order("A1", "تسویه نقدی", "2500000", "2600000", "ok");
        Orderhistory cheque = order("B2", "تسویه چکی", "1000000", "1250000", "cancel");
        AdapterOrderHistory adapter = new AdapterOrderHistory(act, new ArrayList<>(Arrays.asList(cash, cheque)));
        // The three overloads take different listener interfaces: one for detail, one for the
        // check upload and one for repeat. Each records the clicked view's id and the row, which
        // is why the expected id is passed twice to tap().
        adapter.setOnItemClickListener(new AdapterOrderHistory.OnItemClickListener() {
            public void onItemClick(View v, Orderhistory o) { got.add(v.getId()); got.add(o); }
        });
        adapter.setOnItemClickListener(new AdapterOrderHistory.OnCheckClickListener() {
            public void onItemClick(View v, Orderhistory o) { got.add(v.getId()); got.add(o); }
        });
        adapter.setOnItemClickListener(new AdapterOrderHistory.OnRepeatClickListener() {
            public void onItemClick(View v, Orderhistory o) { got.add(v.getId()); got.add(o); }
        });
        RecyclerView rv = list(adapter);

        View r0 = row(rv, 0), r1 = row(rv, 1);
        // Both prices are grouped in threes with commas and followed by the currency word.
        assertEquals("2,500,000 تومان", text(r0, R.id.price));
        assertEquals("1,250,000 تومان", text(r1, R.id.price));
        assertEquals("پیک و تسویه نقدی", text(r0, R.id.ordertype));
        assertEquals("تاریخ تحویل : 1402/01/02", text(r0, R.id.recivedate));
        // The status "ok" gives 0xFF0A6B1F and "cancel" gives 0xFFFF0000. The upload button is
        // visible only on the cheque row.
        assertEquals(0xFF0A6B1F, statusColour(r0));
        assertEquals(0xFFFF0000, statusColour(r1));
        assertEquals(View.GONE, r0.findViewById(R.id.uploadcheck).getVisibility());
        assertEquals(View.VISIBLE, r1.findViewById(R.id.uploadcheck).getVisibility());
        tap(r0, R.id.detail, R.id.detail, cash);
        tap(r1, R.id.repeat, R.id.repeat, cheque);
        tap(r1, R.id.uploadcheck, R.id.uploadcheck, cheque);

        // The screen reloads with the rows swapped: recycled holders show and hand the new rows.
        adapter.setItems(new ArrayList<>(Arrays.asList(cheque, cash)));
        // A fresh layout pass makes the RecyclerView rebind after setItems. Asserting GONE and the
        // "ok" colour on row 1 catches a bind that sets visibility or colour only when the row is
        // a cheque.
        layout(rv);
        r0 = row(rv, 0);
        r1 = row(rv, 1);
        assertEquals("1,250,000 تومان", text(r0, R.id.price));
        assertEquals("2,500,000 تومان", text(r1, R.id.price));
        assertEquals(View.GONE, r1.findViewById(R.id.uploadcheck).getVisibility());
        assertEquals(0xFF0A6B1F, statusColour(r1));
        tap(r0, R.id.uploadcheck, R.id.uploadcheck, cheque);
        tap(r1, R.id.detail, R.id.detail, cash);
        tap(r1, R.id.repeat, R.id.repeat, cash);
    }

    @Test
    public void orderHistoryHolderReboundClearsDateHidesUploadAndResetsColour() {
        // The other row has an unrecognised pay and status and an empty tahvil, so every branch of
        // the bind falls to its default.
        Orderhistory cheque = order("B2", "تسویه چکی", "1000000", "1250000", "cancel");
        Orderhistory other = order("C3", "اعتباری", "1", "1", "unknown");
        other.tahvil = "";
        List<Orderhistory> rows = new ArrayList<>(Arrays.asList(cheque));
        AdapterOrderHistory adapter = new AdapterOrderHistory(act, rows);
        RecyclerView rv = list(adapter);
        RecyclerView.ViewHolder holder = rv.findViewHolderForAdapterPosition(0);
        assertEquals(View.VISIBLE, holder.itemView.findViewById(R.id.uploadcheck).getVisibility());

        // The holder that showed the cheque row, with its upload button visible, is rebound in
        // place to the other row, without going through layout.
        rows.set(0, other);
        adapter.bindViewHolder(holder, 0);
        // An empty tahvil leaves the date text empty, with no label prefix.
        assertEquals("", text(holder.itemView, R.id.recivedate));
        assertEquals(View.GONE, holder.itemView.findViewById(R.id.uploadcheck).getVisibility());
        assertEquals(0xFF1565C0, statusColour(holder.itemView));   // colorPrimary, the button's own
    }

    @Test
    public void orderWithACartInItsListSerializes() throws Exception {
        // writeObject throws NotSerializableException if any object reachable from the order is
        // not Serializable, so the Cart added to cart_list is checked along with the Order.
        Order order = new Order(1L, "A1", 28000.0, 29000.0);
        order.cart_list.add(new Cart());
        new ObjectOutputStream(new ByteArrayOutputStream()).writeObject(order);
    }

    /**
     * amountkol is always 0 and packaging is the amount followed by the unit word, so "3 عدد" in
     * the row comes straight from the Details.
     */
    private static Details detail(String name, int amount, double naghdi, double checki) {
        Details d = new Details();
        d.product_name = name;
        d.amount = amount;
        d.amountkol = 0;
        d.packaging = amount + " عدد";
        d.naghdi = naghdi;
        d.checki = checki;
        return d;
    }

    @Test
    public void orderDetailRowsHidePriceAtAmountZeroAndLikeDislikeHandRowAndPosition() {
        // The row's price texts end in the currency from the stored Info, so it is written to
        // SharedPref before the adapter binds.
        Info info = new Info();
        info.currency = " تومان ";
        new SharedPref(act).setInfoData(info);
        Details none = detail("شیر", 0, 28000, 29000);
        // With amount 3 the prices are shown: naghdi 1234567.6 is rounded and grouped to
        // "1,234,568", and checki 90000 becomes "90,000".
        Details some = detail("ماست", 3, 1234567.6, 90000);
        List<Details> rows = new ArrayList<>(Arrays.asList(none, some));
        AdapterOrderDialog adapter = new AdapterOrderDialog(act, rows);
        // These two listeners get the Details and its position. Each records a tag first, so a
        // like tap that reached the dislike listener would fail.
        adapter.setOnItemClickListener(new AdapterOrderDialog.OnItemClickListenerlike() {
            public void onItemClick(View v, Details d, int pos) { got.add("like"); got.add(d); got.add(pos); }
        });
        adapter.setOnItemClickListener(new AdapterOrderDialog.OnItemClickListenerdislike() {
            public void onItemClick(View v, Details d, int pos) { got.add("dislike"); got.add(d); got.add(pos); }
        });
        RecyclerView rv = list(adapter);

        View r0 = row(rv, 0), r1 = row(rv, 1);
        assertEquals("شیر", text(r0, R.id.order_name));
        // A row with amount 0 hides the joz section that holds the prices.
        assertEquals(View.GONE, r0.findViewById(R.id.joz).getVisibility());
        assertEquals(View.VISIBLE, r1.findViewById(R.id.joz).getVisibility());
        assertEquals("3 عدد", text(r1, R.id.mypackage));
        assertEquals("نقدی : 1,234,568 تومان ", text(r1, R.id.naghdi));
        assertEquals("چکی : 90,000 تومان ", text(r1, R.id.checki));
        tap(r0, R.id.like, "like", none, 0);
        tap(r1, R.id.dislike, "dislike", some, 1);

        // Rows swapped and rebound: the recycled holder that showed prices hides them again.
        rows.set(0, some);
        rows.set(1, none);
        // notifyDataSetChanged with a layout pass rebinds both holders. The positions passed to
        // the listeners follow the rows' new places: none is now at 1 and some at 0.
        adapter.notifyDataSetChanged();
        layout(rv);
        r0 = row(rv, 0);
        r1 = row(rv, 1);
        assertEquals(View.VISIBLE, r0.findViewById(R.id.joz).getVisibility());
        assertEquals(View.GONE, r1.findViewById(R.id.joz).getVisibility());
        tap(r1, R.id.like, "like", none, 1);
        tap(r0, R.id.dislike, "dislike", some, 0);
    }

    /**
     * Index i holds the rating image for rating i + 1.
     */
    private static final int[] STARS = {R.id.one, R.id.two, R.id.three, R.id.four, R.id.five};

    /** Asserts which rating image of the row is highlighted (0 = none). */
    private static void highlighted(View row, int star) {
        for (int i = 0; i < 5; i++) {
            // getCreatedFromResId gives the drawable resource the background was inflated from, so
            // this checks whether the bordered or the plain drawable is set, not how it looks.
            int bg = shadowOf(((ImageView) row.findViewById(STARS[i])).getBackground()).getCreatedFromResId();
            // Only the image for the given rating may use image_border; with star 0 all five must
            // be image_border_n.
            assertEquals("image " + (i + 1), i + 1 == star ? R.drawable.image_border : R.drawable.image_border_n, bg);
        }
    }

    @Test
    public void pollRatingReachesListenerWithItsNumberAndOnlyThatImageIsHighlighted() {
        Question q0 = new Question(), q1 = new Question();
        q0.name = "کیفیت کالا";
        q1.name = "سرعت ارسال";
        AdapterPoll adapter = new AdapterPoll(act, new ArrayList<>(Arrays.asList(q0, q1)));
        adapter.setOnItemClickListener(new AdapterPoll.OnItemClickListener() {
            public void onItemClick(View v, Question q, long star, int pos) { got.add(star); got.add(q); got.add(pos); }
        });
        RecyclerView rv = list(adapter);
        View r0 = row(rv, 0), r1 = row(rv, 1);
        assertEquals("کیفیت کالا", text(r0, R.id.soal));
        highlighted(r0, 0);

        // Rating row 0 leaves row 1 unhighlighted, and rating row 1 later leaves row 0 at 3, so
        // each row's highlight is its own.
        tap(r0, R.id.three, 3L, q0, 0);
        highlighted(r0, 3);
        highlighted(r1, 0);
        tap(r1, R.id.five, 5L, q1, 1);
        highlighted(r1, 5);
        highlighted(r0, 3);
        // Tapping 1 to 5 in turn, each check needs the lower images back to plain, so the
        // highlight marks one image and does not fill up to the rating.
        for (int star = 1; star <= 5; star++) {
            tap(r0, STARS[star - 1], (long) star, q0, 0);
            highlighted(r0, star);
        }
    }

    @Test
    public void productSliderPagesEachProductAndATapHandsThatPagesProduct() {
        // Only the id is set on each product, and only the id is recorded on a tap.
        List<Product> products = new ArrayList<>();
        for (long id = 1; id <= 5; id++) {
            Product p = new Product();
            p.id = id;
            products.add(p);
        }
        AdapterPagerProduct adapter = new AdapterPagerProduct(act, products);
        adapter.setOnItemClickListener(new AdapterPagerProduct.OnItemClickListener() {
            public void onItemClick(View v, Product p) { got.add(p.id); }
        });
        // ViewPager keeps one page on each side of the current one by default. At page 0 it holds
        // products 1 and 2, at page 2 it holds 2 to 4, and at the last page it holds 4 and 5.
        ViewPager pager = new ViewPager(act);
        pager.setAdapter(adapter);
        show(pager);
        assertEquals(5, adapter.getCount());
        assertEquals(new HashSet<>(Arrays.asList(1L, 2L)), tapAllPages(pager));

        // Moving without smooth scrolling and then laying out again makes the pager drop and add
        // pages before they are tapped.
        pager.setCurrentItem(2, false);
        layout(pager);
        assertEquals(new HashSet<>(Arrays.asList(2L, 3L, 4L)), tapAllPages(pager));
        pager.setCurrentItem(4, false);
        layout(pager);
        assertEquals(new HashSet<>(Arrays.asList(4L, 5L)), tapAllPages(pager));
    }

    /**
     * Taps every page the pager holds; returns the product ids the listener got, one per page.
     * MaterialRippleLayout hands its click listener to its child and clicks that on a touch.
     */
    private HashSet<Object> tapAllPages(ViewPager pager) {
        got.clear();
        // Each page is clicked through its image view.
        for (int i = 0; i < pager.getChildCount(); i++) {
            pager.getChildAt(i).findViewById(R.id.image).performClick();
        }
        // One listener call per held page; the set then drops the order, which depends on how the
        // pager arranges its children.
        assertEquals(pager.getChildCount(), got.size());
        return new HashSet<>(got);
    }
}
