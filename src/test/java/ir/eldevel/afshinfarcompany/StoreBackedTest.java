package ir.eldevel.afshinfarcompany;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import ir.eldevel.afshinfarcompany.activity.MainActivity;
import ir.eldevel.afshinfarcompany.data.Constant;
import ir.eldevel.afshinfarcompany.data.DatabaseHandler;
import ir.eldevel.afshinfarcompany.store.StoreServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Runs each test against a fresh store stand-in on 127.0.0.1, with the app's server setting
 * pointed at it, as the start does.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class StoreBackedTest {

    protected StoreServer store;

    private static Map<Long, String> names;

    public interface Condition {
        boolean holds() throws Exception;
    }

    @Before
    public void startStore() {
        store = StoreServer.start();
        Constant.WEB_URL = store.url();
    }

    @After
    public void stopStore() {
        store.stop();
    }

    /**
     * Lets the main looper run, with its clock moving, until the condition holds: Retrofit's
     * callbacks and the screens' delayed requests (posted 1 s later) run meanwhile.
     */
    public static void waitFor(String what, Condition condition) {
        long end = System.currentTimeMillis() + 15000;
        try {
            while (!condition.holds()) {
                if (System.currentTimeMillis() > end) fail("timed out waiting for " + what);
                Thread.sleep(20);
                ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Starts the home screen and waits until it has loaded the shop info and its strips.
     */
    public static MainActivity startHome() {
        final MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor("the home screen", new Condition() {
            @Override
            public boolean holds() {
                return home.product_load && home.social_load
                        && home.findViewById(R.id.progress).getVisibility() == android.view.View.GONE;
            }
        });
        return home;
    }

    /**
     * Starts, as the host would, the activity that the given one asked for last.
     */
    public static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("no activity started", intent);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    public static String text(View v) {
        return ((TextView) v).getText().toString();
    }

    /**
     * The laid-out row view at the given adapter position.
     */
    public static View row(final RecyclerView rv, final int pos) {
        rv.scrollToPosition(pos);
        waitFor("row " + pos, () -> rv.findViewHolderForAdapterPosition(pos) != null);
        return rv.findViewHolderForAdapterPosition(pos).itemView;
    }

    /**
     * The name each row of the list shows when bound (null for the loading row).
     */
    public static List<String> shown(RecyclerView list) {
        RecyclerView.Adapter adapter = list.getAdapter();
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(i));
            adapter.bindViewHolder(holder, i);
            TextView name = holder.itemView.findViewById(R.id.name);
            shown.add(name == null ? null : name.getText().toString());
        }
        return shown;
    }

    /**
     * Taps the listed product of the given name and returns the quantity dialog it opens.
     */
    public static Dialog dialog(RecyclerView list, String name) {
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            View r = row(list, i);
            if (name.equals(text(r.findViewById(R.id.name)))) {
                r.findViewById(R.id.lyt_parent).performClick();
                ShadowLooper.idleMainLooper();
                return ShadowDialog.getLatestDialog();
            }
        }
        throw new AssertionError("no item " + name);
    }

    /**
     * Presses a dialog's button the given number of times and returns the count it then shows.
     */
    public static String press(Dialog dialog, int button, int times) {
        for (int i = 0; i < times; i++) {
            dialog.findViewById(button).performClick();
            ShadowLooper.idleMainLooper();
        }
        return text(dialog.findViewById(R.id.quantity));
    }

    /**
     * Product 8 (cartons of 12, min 24, stock 150) through a screen's add and edit dialogs: the
     * opening carton is priced as 12 units and can't be saved below min, the carton that would pass
     * the stock is refused, and an edit down to 0 can't be saved.
     */
    public static void cartonDialogRules(RecyclerView list) {
        DatabaseHandler db = new DatabaseHandler(RuntimeEnvironment.getApplication());
        String name = names(8).get(0);
        Dialog add = dialog(list, name);
        assertEquals(" 864,000  تومان ", text(add.findViewById(R.id.naghdi)));
        press(add, R.id.bt_save, 1);
        assertTrue(add.isShowing());
        assertNull(db.getCart(8L));
        assertEquals("144", press(add, R.id.img_increase, 12));
        press(add, R.id.bt_save, 1);
        assertEquals(144, (int) db.getCart(8L).amount);

        Dialog edit = dialog(list, name);
        assertEquals("0", press(edit, R.id.img_decrease, 11));
        press(edit, R.id.bt_save, 1);
        assertTrue(edit.isShowing());
        assertEquals(144, (int) db.getCart(8L).amount);
    }

    /**
     * The store's names of the given product ids, to tell which products a list shows.
     */
    public static List<String> names(long... ids) {
        if (names == null) {
            names = new HashMap<>();
            JsonObject data = new Gson().fromJson(new InputStreamReader(
                    StoreServer.class.getResourceAsStream("store.json"), StandardCharsets.UTF_8), JsonObject.class);
            for (JsonElement e : data.getAsJsonArray("products")) {
                names.put(e.getAsJsonObject().get("id").getAsLong(), e.getAsJsonObject().get("name").getAsString());
            }
        }
        List<String> out = new ArrayList<>();
        for (long id : ids) out.add(names.get(id));
        return out;
    }
}
