/*
 * Runs the home screen. onCreate publishes the static instance, fills the toolbar and shop name
 * from stored info, and calls loadData. loadData sends the info and category requests and
 * recreates the sale, custom and social fragments. Info that loads is saved to SharedPref and
 * shown, and categories fill a ListView sized to all its rows. The progress view stays up until
 * both public load flags are true and showDataLoaded runs, or until a failure dialog hides it; the
 * dialog's retry runs loadData again. onResume refreshes the cart badge, and onDestroy cancels
 * pending requests so that cancelled ones raise no dialog.
 */
package ir.eldevel.afshinfarcompany.activity;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.Toolbar;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import ir.eldevel.afshinfarcompany.R;
import ir.eldevel.afshinfarcompany.connection.RestAdapter;
import ir.eldevel.afshinfarcompany.connection.callbacks.CallbackCategory;
import ir.eldevel.afshinfarcompany.connection.callbacks.CallbackInfo;
import ir.eldevel.afshinfarcompany.data.DatabaseHandler;
import ir.eldevel.afshinfarcompany.data.SharedPref;
import ir.eldevel.afshinfarcompany.fragment.FragmentCustom;
import ir.eldevel.afshinfarcompany.fragment.FragmentSaleProduct;
import ir.eldevel.afshinfarcompany.fragment.FragmentSocial;
import ir.eldevel.afshinfarcompany.model.Category;
import ir.eldevel.afshinfarcompany.model.Info;
import ir.eldevel.afshinfarcompany.utils.NetworkCheck;
import ir.eldevel.afshinfarcompany.utils.Tools;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The home screen: the shop name, the main categories, the sale, custom and social strips, and the
 * entries to the other screens.
 */
public class MainActivity extends AppCompatActivity {
    /**
     * The latest created or resumed instance. It is not cleared in onDestroy, because the fragments
     * of other screens (FragmentSameproduct) report to it while they are on top.
     */
    static MainActivity activitymain;

    /**
     * Read by showDataLoaded. This class only resets them, in loadData; nothing here sets them
     * true.
     */
    public boolean product_load = false;
    public boolean social_load = false;

    private DatabaseHandler db;
    private SharedPref sharedPref;
    private Toolbar toolbar;
    private TextView shop_name;
    private TextView cart_badge;
    private View progress;
    private View lyt_sale;
    private View lyt_custom;
    private ListView category_list;
    /**
     * Starts empty, so a tap before the categories arrive has no row to hit. displayCategories
     * replaces it with the server list in the same order as the adapter's names.
     */
    private List<Category> categories = new ArrayList<>();
    /**
     * Kept so that showDialogFailed can tell whether a dialog is already open.
     */
    private AlertDialog dialog_failed;
    /**
     * Overwritten on each loadData; onDestroy cancels only the latest pair.
     */
    private Call<CallbackInfo> callbackInfo = null;
    private Call<CallbackCategory> callbackCategory = null;

    public static void navigate(Activity activity) {
        Intent i = new Intent(activity, MainActivity.class);
        // An existing home screen is brought back instead of a second one being stacked.
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        activity.startActivity(i);
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context so ViewPump can intercept view inflation.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    /**
     * May return an instance other than this screen's current one: it is the last one created or
     * resumed.
     */
    public static MainActivity getInstance() {
        return activitymain;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // Sets a Persian, right-to-left layout direction on the configuration, on API 17 and up.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
        Configuration config = getResources().getConfiguration();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            config.setLayoutDirection(new Locale("fa"));
        }
        // Set before the fragments are added, since they report to getInstance().
        activitymain = this;
        db = new DatabaseHandler(this);
        sharedPref = new SharedPref(this);

        // Views must be found before loadData, because its callbacks and the progress view use
        // them.
        initToolbar();
        initComponent();
        loadData();
    }

    private void initToolbar() {
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // Uses the name saved by an earlier start; displayInfo replaces it when the server
        // answers.
        getSupportActionBar().setTitle(sharedPref.getInfoData().name);
        Tools.systemBarLolipop(this);
    }

    private void initComponent() {
        shop_name = findViewById(R.id.shop_name);
        cart_badge = findViewById(R.id.cart_badge);
        progress = findViewById(R.id.progress);
        lyt_sale = findViewById(R.id.lyt_sale);
        lyt_custom = findViewById(R.id.lyt_custom);
        category_list = findViewById(R.id.category_list);
        // The name stored by an earlier start is shown until the server answers.
        shop_name.setText(sharedPref.getInfoData().name);

        category_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes categories, which has the same order as the names in the
                // adapter.
                ActivityCategoryDetails.navigate(MainActivity.this, categories.get(position), null, null, 1);
            }
        });

        // Each of these buttons only starts another screen and passes no data from this one.
        findViewById(R.id.bt_new_product).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(MainActivity.this, ActivityNewProduct.class));
            }
        });
        findViewById(R.id.bt_sale_product).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(MainActivity.this, ActivitySaleProduct.class));
            }
        });
        findViewById(R.id.bt_custom_product).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(MainActivity.this, ActivityCustomProduct.class));
            }
        });
        findViewById(R.id.bt_search_product).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivitySearch.navigate(MainActivity.this);
            }
        });
        findViewById(R.id.bt_barcode).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityBarcode.navigate(MainActivity.this);
            }
        });
        findViewById(R.id.bt_cart).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityShoppingCart.navigate(MainActivity.this);
            }
        });
    }

    /**
     * Requests the shop info and the categories, and (re)creates the three home fragments, which
     * load their own lists.
     */
    private void loadData() {
        // Reset so that after a retry the progress waits for new reports instead of old ones.
        product_load = false;
        social_load = false;
        progress.setVisibility(View.VISIBLE);
        requestInfo();
        requestCategories();
        // replace() creates new fragments each time, so a retry reloads their lists as well.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.frame_sale, new FragmentSaleProduct())
                .replace(R.id.frame_custom, new FragmentCustom())
                .replace(R.id.frame_social, new FragmentSocial())
                .commit();
    }

    private void requestInfo() {
        callbackInfo = RestAdapter.createAPI().getInfo();
        callbackInfo.enqueue(new Callback<CallbackInfo>() {
            @Override
            public void onResponse(Call<CallbackInfo> call, Response<CallbackInfo> response) {
                CallbackInfo resp = response.body();
                // Success needs a non-null body, status "success" and a non-null info; anything
                // else shows the failure dialog.
                if (resp != null && resp.status.equals("success") && resp.info != null) {
                    // Every quantity dialog reads currency and mizankharidtxt from the stored info.
                    sharedPref.setInfoData(resp.info);
                    displayInfo(resp.info);
                } else {
                    onFailRequest();
                }
            }

            @Override
            public void onFailure(Call<CallbackInfo> call, Throwable t) {
                Log.e("onFailure", "" + t.getMessage());
                // Calls cancelled in onDestroy land here and are ignored.
                if (!call.isCanceled()) onFailRequest();
            }
        });
    }

    private void displayInfo(Info info) {
        shop_name.setText(info.name);
        getSupportActionBar().setTitle(info.name);
    }

    private void requestCategories() {
        callbackCategory = RestAdapter.createAPI().getListCategory();
        callbackCategory.enqueue(new Callback<CallbackCategory>() {
            @Override
            public void onResponse(Call<CallbackCategory> call, Response<CallbackCategory> response) {
                CallbackCategory resp = response.body();
                if (resp != null && resp.status.equals("success")) {
                    // Any failure goes to the shared dialog, so info and category errors never
                    // stack two dialogs.
                    displayCategories(resp.categories);
                } else {
                    onFailRequest();
                }
            }

            @Override
            public void onFailure(Call<CallbackCategory> call, Throwable t) {
                Log.e("onFailure", "" + t.getMessage());
                if (!call.isCanceled()) onFailRequest();
            }
        });
    }

    private void displayCategories(List<Category> list) {
        // Kept for the click listener, which maps a row position back to its Category.
        categories = list;
        List<String> names = new ArrayList<>();
        for (Category c : list) {
            names.add(c.cat_name);
        }
        category_list.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, names));
        // Must follow setAdapter, since setListHeight reads the adapter it has just set.
        setListHeight();
    }

    /**
     * The list sits inside the page's ScrollView, where a ListView measures only one row: its
     * height is set to the sum of its rows so that every category shows.
     */
    private void setListHeight() {
        ArrayAdapter<?> adapter = (ArrayAdapter<?>) category_list.getAdapter();
        // Rows are measured up to the screen width with an unspecified height, so each reports its
        // natural height.
        int width = View.MeasureSpec.makeMeasureSpec(getResources().getDisplayMetrics().widthPixels, View.MeasureSpec.AT_MOST);
        int height = 0;
        for (int i = 0; i < adapter.getCount(); i++) {
            // A null convertView makes the adapter inflate a new row each time, used only for
            // measuring.
            View row = adapter.getView(i, null, category_list);
            row.measure(width, View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            height += row.getMeasuredHeight();
        }
        ViewGroup.LayoutParams lp = category_list.getLayoutParams();
        // n rows have n - 1 dividers: 5 rows of 48 px with a 1 px divider give 240 + 4 = 244. The
        // max keeps an empty list at 0 instead of minus one divider.
        lp.height = height + category_list.getDividerHeight() * Math.max(0, adapter.getCount() - 1);
        category_list.setLayoutParams(lp);
    }

    private void onFailRequest() {
        if (NetworkCheck.isConnect(this)) {
            showDialogFailed(R.string.msg_failed_load_data);
        } else {
            showDialogFailed(R.string.no_internet_text);
        }
    }

    /**
     * Ends the loading state once the product strips and the social links have reported loaded.
     */
    public void showDataLoaded() {
        // The info and category requests do not take part; only the two flags decide.
        if (product_load && social_load) {
            progress.setVisibility(View.GONE);
        }
    }

    /**
     * These four toggle the containers around the sale and custom fragments; no code in this class
     * calls them.
     */
    public void showvizhe() {
        lyt_sale.setVisibility(View.VISIBLE);
    }

    public void hidenvizhe() {
        lyt_sale.setVisibility(View.GONE);
    }

    public void showcustom() {
        lyt_custom.setVisibility(View.VISIBLE);
    }

    public void hidecustom() {
        lyt_custom.setVisibility(View.GONE);
    }

    /**
     * Shows the message (a string resource id) with a retry that loads the page again. Only one
     * such dialog is open at a time, since several requests may fail together.
     */
    public void showDialogFailed(int msg) {
        // A late response can fail after the user leaves; showing a dialog on a finishing activity
        // is skipped.
        if (isFinishing()) return;
        progress.setVisibility(View.GONE);
        // Progress is hidden even when a dialog is already open, since a second failure also ends
        // loading.
        if (dialog_failed != null && dialog_failed.isShowing()) return;
        dialog_failed = new AlertDialog.Builder(this)
                .setMessage(msg)
                .setCancelable(false)
                .setPositiveButton("تلاش مجدد", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // Retry repeats the whole load: both requests and all three fragments.
                        loadData();
                    }
                })
                .setNegativeButton("بستن", null)
                .show();
    }

    /**
     * Shows the number of rows in the active cart.
     */
    public void updatenav() {
        // Counts cart rows, not summed amounts: two rows of 5 items each show "2".
        cart_badge.setText(String.valueOf(db.getActiveCartSize()));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-publishes this instance and refreshes the badge, so cart changes made on other
        // screens show on return.
        activitymain = this;
        updatenav();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels only calls that were enqueued; their onFailure sees isCanceled and raises no
        // dialog.
        if (callbackInfo != null && callbackInfo.isExecuted()) callbackInfo.cancel();
        if (callbackCategory != null && callbackCategory.isExecuted()) callbackCategory.cancel();
    }
}
