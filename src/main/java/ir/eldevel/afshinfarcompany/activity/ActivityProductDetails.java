/*
 * Shows one product fetched by id from the server, with a related-products fragment below it.
 * navigate puts the ids into the Intent, and onCreate reads them back. onCreate then publishes
 * this instance, builds the toolbar, adds FragmentSameproduct with the ids as strings, and finally
 * requests the product. requestProduct clears the failure panel and shows progress. A good answer
 * fills the product views; any other outcome shows the failure panel, whose retry button runs
 * requestProduct again. onDestroy cancels the pending call, and a cancelled call's failure is not
 * reported.
 */
package ir.eldevel.afshinfarcompany.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.Toolbar;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import ir.eldevel.afshinfarcompany.R;
import ir.eldevel.afshinfarcompany.connection.RestAdapter;
import ir.eldevel.afshinfarcompany.connection.callbacks.CallbackProductDetails;
import ir.eldevel.afshinfarcompany.data.Constant;
import ir.eldevel.afshinfarcompany.data.SharedPref;
import ir.eldevel.afshinfarcompany.fragment.FragmentSameproduct;
import ir.eldevel.afshinfarcompany.model.Info;
import ir.eldevel.afshinfarcompany.model.Product;
import ir.eldevel.afshinfarcompany.utils.NetworkCheck;
import ir.eldevel.afshinfarcompany.utils.Tools;

import java.util.Locale;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * One product: image, name, cash price and description, with the related products under it.
 */
public class ActivityProductDetails extends AppCompatActivity {
    /**
     * Intent keys shared by navigate and onCreate. The ids are boxed Longs, so putExtra stores
     * them as Serializable and a null id comes back as null.
     */
    private static final String EXTRA_OBJECT_ID = "key.EXTRA_OBJECT_ID";
    private static final String EXTRA_FROM_NOTIF = "key.EXTRA_FROM_NOTIF";
    private static final String EXTRA_MAIN_ID = "key.EXTRA_MAIN_ID";
    private static final String EXTRA_SUB_ID = "key.EXTRA_SUB_ID";
    private static final String EXTRA_LAST_ID = "key.EXTRA_LAST_ID";

    /**
     * Set in onCreate and onResume and never cleared here. getInstance hands it out so that
     * FragmentSameproduct can reach show() and hiden().
     */
    static ActivityProductDetails activitydetail;

    /**
     * Null when the extra was absent. idString turns a null id into "0" for the fragment.
     */
    private Long product_id;
    private Long main_id;
    private Long sub_id;
    private Long last_id;
    private Toolbar toolbar;
    private ActionBar actionBar;
    private View progress;
    private View lyt_product;
    private View lyt_related;
    private SharedPref sharedPref;
    /**
     * Read once in onCreate; displayProduct takes its currency from it.
     */
    private Info info;
    /**
     * Replaced on each request, including retries, so onDestroy cancels only the latest call.
     */
    private Call<CallbackProductDetails> callbackCall = null;

    /**
     * from_notif goes into the Intent; nothing in this screen reads it.
     */
    public static void navigate(Activity activity, Long id, boolean from_notif, Long mainid, Long subid, Long lastid) {
        Intent i = new Intent(activity, ActivityProductDetails.class);
        i.putExtra(EXTRA_OBJECT_ID, id);
        i.putExtra(EXTRA_FROM_NOTIF, from_notif);
        i.putExtra(EXTRA_MAIN_ID, mainid);
        i.putExtra(EXTRA_SUB_ID, subid);
        i.putExtra(EXTRA_LAST_ID, lastid);
        activity.startActivity(i);
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context so ViewPump can intercept view inflation for this screen.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    public static ActivityProductDetails getInstance() {
        return activitydetail;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product_details);

        // Sets a Persian, right-to-left layout direction on the configuration, only on API 17 and
        // up where setLayoutDirection exists.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
        Configuration config = getResources().getConfiguration();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            config.setLayoutDirection(new Locale("fa"));
        }
        // Set before the related-products fragment is added, since it calls show()/hiden() here.
        activitydetail = this;
        sharedPref = new SharedPref(this);
        info = sharedPref.getInfoData();

        Intent intent = getIntent();
        // Cast from Serializable; yields null if the extra is missing.
        product_id = (Long) intent.getSerializableExtra(EXTRA_OBJECT_ID);
        main_id = (Long) intent.getSerializableExtra(EXTRA_MAIN_ID);
        sub_id = (Long) intent.getSerializableExtra(EXTRA_SUB_ID);
        last_id = (Long) intent.getSerializableExtra(EXTRA_LAST_ID);

        progress = findViewById(R.id.progress);
        lyt_product = findViewById(R.id.lyt_product);
        lyt_related = findViewById(R.id.lyt_related);
        // Retry only reruns requestProduct, which hides this panel itself before showing progress
        // again.
        findViewById(R.id.failed_retry).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestProduct();
            }
        });

        // Order matters: displayProduct sets the title through actionBar, so the toolbar must
        // exist before the request.
        initToolbar();
        initRelated();
        requestProduct();
    }

    private void initToolbar() {
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        actionBar = getSupportActionBar();
        // The up arrow is handled in onOptionsItemSelected, where it finishes the screen.
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeButtonEnabled(true);
        actionBar.setTitle("");
        Tools.systemBarLolipop(this);
    }

    private void initRelated() {
        Bundle args = new Bundle();
        // Each id goes through idString; for example, last_id null becomes "0" and 42 becomes
        // "42".
        args.putString("pid", idString(product_id));
        args.putString("mainid", idString(main_id));
        args.putString("subid", idString(sub_id));
        args.putString("lastid", idString(last_id));
        FragmentSameproduct fragment = new FragmentSameproduct();
        fragment.setArguments(args);
        // replace() puts a fresh fragment in frame_related, so a recreated screen does not keep
        // two copies.
        getSupportFragmentManager().beginTransaction().replace(R.id.frame_related, fragment).commit();
    }

    /**
     * A missing id is sent as "0", the fragment's own default.
     */
    private static String idString(Long id) {
        // String.valueOf on the unboxed value gives plain digits with no grouping, e.g. 1234
        // becomes "1234".
        return id == null ? "0" : String.valueOf(id);
    }

    private void requestProduct() {
        showFailedView(false, "");
        progress.setVisibility(View.VISIBLE);
        // Builds a new call for the same product_id each time, so a retry never reuses a finished
        // call.
        callbackCall = RestAdapter.createAPI().getProductDetails(product_id);
        callbackCall.enqueue(new Callback<CallbackProductDetails>() {
            @Override
            public void onResponse(Call<CallbackProductDetails> call, Response<CallbackProductDetails> response) {
                CallbackProductDetails resp = response.body();
                // Accepts only a non-null body with status "success" and a product. An HTTP error
                // with no body, or any other status, goes to the failure panel.
                if (resp != null && resp.status.equals("success") && resp.product != null) {
                    displayProduct(resp.product);
                } else {
                    onFailRequest();
                }
            }

            @Override
            public void onFailure(Call<CallbackProductDetails> call, Throwable t) {
                Log.e("onFailure", "" + t.getMessage());
                // A cancel from onDestroy also arrives here; isCanceled stops the panel from
                // appearing on a closing screen.
                if (!call.isCanceled()) onFailRequest();
            }
        });
    }

    private void displayProduct(Product product) {
        progress.setVisibility(View.GONE);
        lyt_product.setVisibility(View.VISIBLE);
        actionBar.setTitle(product.name);
        Tools.showimage(this, findViewById(R.id.product_image), Constant.getURLimgProduct(product.image));
        ((TextView) findViewById(R.id.product_name)).setText(product.name);
        String price = "";
        // Grouped with no decimals, so 1250000.4 shows as "1,250,000" plus the currency. Locale.US
        // keeps Latin digits and commas, and a null price leaves the text empty.
        if (product.naghdi != null) {
            price = String.format(Locale.US, "%1$,.0f", product.naghdi) + " " + info.currency;
        }
        ((TextView) findViewById(R.id.product_price)).setText(price);
        ((TextView) findViewById(R.id.product_description)).setText(product.description);
    }

    private void onFailRequest() {
        progress.setVisibility(View.GONE);
        // Picks the message by connectivity at the moment of failure: load error when online,
        // no-internet text otherwise.
        if (NetworkCheck.isConnect(this)) {
            showFailedView(true, getString(R.string.msg_failed_load_data));
        } else {
            showFailedView(true, getString(R.string.no_internet_text));
        }
    }

    private void showFailedView(boolean show, String message) {
        ((TextView) findViewById(R.id.failed_message)).setText(message);
        // requestProduct calls this with false and "" to clear an earlier failure.
        findViewById(R.id.lyt_failed).setVisibility(show ? View.VISIBLE : View.GONE);
    }

    /**
     * Shows the related-products section (called by FragmentSameproduct once they load).
     */
    public void show() {
        lyt_related.setVisibility(View.VISIBLE);
    }

    /**
     * Hides the related-products section (called by FragmentSameproduct on failure or none).
     */
    public void hiden() {
        lyt_related.setVisibility(View.GONE);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home arrow finishes the screen, and the item is still passed to super.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // If another instance was created on top, this makes getInstance return this one again
        // once it is visible.
        activitydetail = this;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels only a call that was enqueued; its onFailure then sees isCanceled and stays
        // silent.
        if (callbackCall != null && callbackCall.isExecuted()) callbackCall.cancel();
    }
}
