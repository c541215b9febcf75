/*
 * Tests for the name search and barcode screens, each opened from one home screen per test. `open`
 * starts home once per test instance and then taps an entry button. `idle` moves the main looper's
 * clock, because the screens post their request one second after a search. `listed` waits for the
 * adapter count and returns the laid-out names. `searches` filters the store's request log, so the
 * tests can prove which queries were sent, or that none were. The scan test writes an EAN-13
 * image, points `codescanner.image` at it, and grants the camera permission.
 */
package ir.eldevel.afshinfarcompany;

import android.Manifest;
import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.oned.EAN13Writer;

import ir.eldevel.afshinfarcompany.activity.ActivityBarcode;
import ir.eldevel.afshinfarcompany.activity.ActivitySearch;
import ir.eldevel.afshinfarcompany.activity.MainActivity;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.imageio.ImageIO;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * Jobs 5 and 6: the name search and the barcode screen (typed code and camera scan).
 */
public class SearchTest extends StoreBackedTest {

    /**
     * The three products the query "شیر" returns, in the order the server lists them.
     */
    private static final String MILK_1 = "شیر کم چرب یک لیتری", MILK_2 = "شیر پرچرب یک لیتری", MILK_3 = "شیر کاکائو ۲۰۰ سی سی";

    /**
     * Holds the generated barcode image. JUnit deletes the folder after each test.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Only the scan test sets this property. Clearing it after every test keeps it from reaching
     * later tests.
     */
    @After
    public void clearCamera() {
        System.clearProperty("codescanner.image");
    }

    @Test
    public void nameSearchFromHomeListsItsMatches() {
        ActivitySearch search = open(R.id.bt_search_product, ActivitySearch.class);
        EditText field = search.findViewById(R.id.et_search);
        // The request below shows `q=شیر`, so the surrounding spaces are trimmed before sending.
        field.setText(" شیر ");
        // The keyboard's search action starts a search just as the button does.
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals(Arrays.asList(MILK_1, MILK_2, MILK_3), listed(search, 3));
        assertEquals(Arrays.asList("/services/getSearchProduct?page=1&count=6&q=شیر&type=name"), searches());
    }

    @Test
    public void emptyFieldOnEitherScreenToastsAndSendsNothing() {
        ActivitySearch search = open(R.id.bt_search_product, ActivitySearch.class);
        ((EditText) search.findViewById(R.id.et_search)).setText("   ");
        search.findViewById(R.id.bt_search).performClick();
        assertEquals(search.getString(R.string.please_fill), ShadowToast.getTextOfLatestToast());
        // Resets the toasts so the barcode screen's assertion can't pass on the search screen's
        // toast.
        ShadowToast.reset();
        ActivityBarcode barcode = open(R.id.bt_barcode, ActivityBarcode.class);
        ((EditText) barcode.findViewById(R.id.et_search)).onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals(barcode.getString(R.string.please_fill), ShadowToast.getTextOfLatestToast());
        // Runs past the one-second delay, so any posted request would have been sent. The empty
        // list proves none was.
        idle(2000);
        assertEquals(new ArrayList<String>(), searches());
        assertEquals(View.VISIBLE, search.findViewById(R.id.lyt_no_item).getVisibility());
        assertEquals(View.VISIBLE, barcode.findViewById(R.id.lyt_no_item).getVisibility());
    }

    @Test
    public void aSecondSearchBeforeTheFirstIsSentListsOnlyItsOwnResults() {
        ActivitySearch search = open(R.id.bt_search_product, ActivitySearch.class);
        EditText field = search.findViewById(R.id.et_search);
        field.setText("شیر");
        search.findViewById(R.id.bt_search).performClick();
        // The first search's request still waits its 1 s when the second search starts.
        idle(500);
        field.setText("صابون");
        search.findViewById(R.id.bt_search).performClick();
        assertEquals(names(20, 21), listed(search, 2));
        idle(2000);
        // Only the second query reached the server, so the first search's pending request was
        // dropped.
        assertEquals(Arrays.asList("/services/getSearchProduct?page=1&count=6&q=صابون&type=name"), searches());
        assertEquals(2, ((RecyclerView) search.findViewById(R.id.recyclerView)).getAdapter().getItemCount());
    }

    @Test
    public void searchLoadMoreAppendsTheNextPageOfTheSameQuery() {
        ActivitySearch search = open(R.id.bt_search_product, ActivitySearch.class);
        ((EditText) search.findViewById(R.id.et_search)).setText("گرمی");
        search.findViewById(R.id.bt_search).performClick();
        listed(search, 6);
        RecyclerView list = search.findViewById(R.id.recyclerView);
        // Row 5 is the last of page 1's six rows. Reaching it asks for page 2, which brings the
        // list to 10.
        list.scrollToPosition(5);
        listed(search, 10);
        // Reaching row 9, the last of 10, sends no third request. The log below lists only pages 1
        // and 2.
        list.scrollToPosition(9);
        idle(2000);
        assertEquals(Arrays.asList("/services/getSearchProduct?page=1&count=6&q=گرمی&type=name",
                "/services/getSearchProduct?page=2&count=6&q=گرمی&type=name"), searches());
        assertEquals(10, list.getAdapter().getItemCount());
    }

    @Test
    public void typedBarcodeListsItsProductAndTheCameraIsAskedFor() {
        ActivityBarcode barcode = open(R.id.bt_barcode, ActivityBarcode.class);
        ShadowActivity.PermissionsRequest asked = shadowOf(barcode).getLastRequestedPermission();
        assertArrayEquals(new String[]{Manifest.permission.CAMERA}, asked.requestedPermissions);
        // The barcode screen asks for the camera as soon as it opens, with request code 50.
        assertEquals(50, asked.requestCode);
        ((EditText) barcode.findViewById(R.id.et_search)).setText("6260001043862");
        barcode.findViewById(R.id.bt_search).performClick();
        assertEquals(Arrays.asList("تن ماهی ۱۸۰ گرمی"), listed(barcode, 1));
        assertEquals(Arrays.asList("/services/getSearchProduct?page=1&count=6&q=6260001043862&type=barcode"), searches());
    }

    @Test
    public void barcodeDialogsKeepTheCartonRules() {
        ActivityBarcode barcode = open(R.id.bt_barcode, ActivityBarcode.class);
        ((EditText) barcode.findViewById(R.id.et_search)).setText("6260001058484");
        barcode.findViewById(R.id.bt_search).performClick();
        listed(barcode, 1);
        cartonDialogRules(barcode.findViewById(R.id.recyclerView));
    }

    @Test
    public void scannedBarcodeFillsTheFieldAndListsItsProduct() throws Exception {
        // Encodes the 13-digit code as EAN-13 bars in a matrix about 400 by 160.
        BitMatrix bars = new EAN13Writer().encode("6260001095038", BarcodeFormat.EAN_13, 400, 160);
        BufferedImage image = new BufferedImage(bars.getWidth(), bars.getHeight(), BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < bars.getWidth(); x++) {
            // Set bits become black pixels and clear bits white, so the image is a plain
            // black-on-white barcode.
            for (int y = 0; y < bars.getHeight(); y++) image.setRGB(x, y, bars.get(x, y) ? 0x000000 : 0xFFFFFF);
        }
        File png = tmp.newFile("ean13.png");
        ImageIO.write(image, "png", png);
        System.setProperty("codescanner.image", png.getAbsolutePath());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);

        final ActivityBarcode barcode = open(R.id.bt_barcode, ActivityBarcode.class);
        assertNull(shadowOf(barcode).getLastRequestedPermission());
        // A tap on scannow decodes the image, fills the field with the code, hides the scanner
        // view and sends a barcode search.
        barcode.findViewById(R.id.scannow).performClick();
        assertEquals(Arrays.asList("ماءالشعیر ۳۳۰ سی سی"), listed(barcode, 1));
        assertEquals("6260001095038", ((TextView) barcode.findViewById(R.id.et_search)).getText().toString());
        assertEquals(View.GONE, barcode.findViewById(R.id.scanner_view).getVisibility());
        assertEquals(Arrays.asList("/services/getSearchProduct?page=1&count=6&q=6260001095038&type=barcode"), searches());
    }

    /**
     * JUnit makes a new instance for each test, so each test starts its own home, and screens
     * opened within one test share it.
     */
    private MainActivity home;

    /** Taps the home screen's entry button (starting home once), then starts the screen it asked for. */
    private <T extends Activity> T open(int button, Class<T> type) {
        if (home == null) home = startHome();
        home.findViewById(button).performClick();
        return next(home, type);
    }

    /** Runs the main looper with the clock moving (the screens post their request 1 s later). */
    private static void idle(long ms) {
        // `idleFor` moves the looper clock forward and runs every task that falls due, including
        // the delayed request posts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** Waits until the list holds count products, then returns the names of the rows laid out. */
    private static List<String> listed(Activity screen, final int count) {
        final RecyclerView list = screen.findViewById(R.id.recyclerView);
        // Each poll first idles 50 ms, so delayed posts and their callbacks can run while waiting.
        waitFor(count + " products listed", () -> {
            idle(50);
            return list.getAdapter().getItemCount() == count;
        });
        // Gives the list time to bind rows for the new items before the children are read.
        idle(100);
        List<String> names = new ArrayList<>();
        // Reads only the rows laid out and skips children without a name view. With more rows than
        // fit on screen, fewer names than count can come back.
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView name = list.getChildAt(i).findViewById(R.id.name);
            if (name != null) names.add(name.getText().toString());
        }
        assertEquals(View.VISIBLE, list.getVisibility());
        return names;
    }

    private List<String> searches() {
        List<String> out = new ArrayList<>();
        // Keeps only search requests, so other calls such as home loading don't enter the
        // comparisons.
        for (String r : store.requests()) if (r.startsWith("/services/getSearchProduct")) out.add(r);
        return out;
    }
}
