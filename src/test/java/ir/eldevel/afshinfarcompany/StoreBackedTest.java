package ir.eldevel.afshinfarcompany;

import android.app.Activity;
import android.content.Intent;

import ir.eldevel.afshinfarcompany.activity.MainActivity;
import ir.eldevel.afshinfarcompany.data.Constant;
import ir.eldevel.afshinfarcompany.store.StoreServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Runs each test against a fresh store stand-in on 127.0.0.1, with the app's server setting
 * pointed at it, as the start does.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class StoreBackedTest {

    protected StoreServer store;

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
}
