/*
 * A Robolectric test that walks from the home sale strip to product details and on through the
 * related strip. It taps the first sale image, waits for the details screen to load, and checks
 * the price, description, the hidden failure layout and the two related products. It then taps a
 * related image and opens a second details screen started from the first. `loaded` waits until the
 * product layout is visible before comparing the name view and action-bar title, so no check runs
 * before the data arrives.
 */
package ir.eldevel.afshinfarcompany;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import ir.eldevel.afshinfarcompany.activity.ActivityProductDetails;
import ir.eldevel.afshinfarcompany.activity.MainActivity;

import org.junit.Test;

import static ir.eldevel.afshinfarcompany.HomeTest.strip;
import static org.junit.Assert.assertEquals;

public class ProductDetailsTest extends StoreBackedTest {

    /** Job 11: a sale strip image opens the product's details with its related strip; a related image opens that product. */
    @Test
    public void detailsFromSaleStripShowProductAndRelated() {
        MainActivity home = startHome();
        row(strip(home, R.id.frame_sale), 0).findViewById(R.id.image).performClick();   // product 1
        ActivityProductDetails details = loaded(next(home, ActivityProductDetails.class), "شیر کم چرب یک لیتری");
        assertEquals("28,000  تومان ", text(details.findViewById(R.id.product_price)));
        assertEquals("کالای شیر کم چرب یک لیتری برای خرید عمده", text(details.findViewById(R.id.product_description)));
        assertEquals(View.GONE, details.findViewById(R.id.lyt_failed).getVisibility());

        final RecyclerView related = details.findViewById(R.id.frame_related).findViewById(R.id.recyclerView);
        // The related strip fills after the product itself, so it needs its own wait before its
        // visibility and count are checked.
        waitFor("the related strip", () -> related.getAdapter().getItemCount() > 0);
        assertEquals(View.VISIBLE, details.findViewById(R.id.lyt_related).getVisibility());
        assertEquals(2, related.getAdapter().getItemCount());
        assertEquals("شیر پرچرب یک لیتری", text(row(related, 0).findViewById(R.id.name)));   // 2
        assertEquals("شیر کاکائو ۲۰۰ سی سی", text(row(related, 1).findViewById(R.id.name))); // 3

        row(related, 0).findViewById(R.id.image).performClick();
        // The second details screen is started by the first details screen, so its intent is taken
        // from `details`, not from home.
        ActivityProductDetails second = loaded(next(details, ActivityProductDetails.class), "شیر پرچرب یک لیتری");
        assertEquals("30,000  تومان ", text(second.findViewById(R.id.product_price)));
    }

    private static ActivityProductDetails loaded(final ActivityProductDetails d, String name) {
        // The product layout becomes visible only once the details are shown. The name and title
        // are checked only after that.
        waitFor("the details", () -> d.findViewById(R.id.lyt_product).getVisibility() == View.VISIBLE);
        assertEquals(name, text(d.findViewById(R.id.product_name)));
        assertEquals(name, d.getSupportActionBar().getTitle().toString());
        return d;
    }
}
