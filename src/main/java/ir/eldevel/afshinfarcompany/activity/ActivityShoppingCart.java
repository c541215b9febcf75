/*
 * Lists the rows of the local active cart. onCreate opens the database, reads the stored shop info
 * and attaches the empty view. onResume builds a new CartAdapter from db.getActiveCartList() each
 * time the screen comes back. Each row shows the unit cash price times the amount, followed by the
 * stored currency.
 */
package ir.eldevel.afshinfarcompany.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.Toolbar;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import ir.eldevel.afshinfarcompany.R;
import ir.eldevel.afshinfarcompany.data.DatabaseHandler;
import ir.eldevel.afshinfarcompany.data.SharedPref;
import ir.eldevel.afshinfarcompany.model.Cart;
import ir.eldevel.afshinfarcompany.model.Info;
import ir.eldevel.afshinfarcompany.utils.Tools;

import java.util.List;
import java.util.Locale;

/**
 * Lists the active cart rows saved by the quantity dialogs: name, packing label, amount and cash
 * price. Rows are changed or removed through the list screens' edit dialogs, so the list is read
 * again on every resume.
 */
public class ActivityShoppingCart extends AppCompatActivity {
    private Toolbar toolbar;
    private ActionBar actionBar;
    private ListView cart_list;
    /**
     * Only displayData reads it, once per resume.
     */
    private DatabaseHandler db;
    private SharedPref sharedPref;
    /**
     * Read once in onCreate, so every row shows the currency stored at that moment.
     */
    private Info info;

    public static void navigate(Activity activity) {
        Intent i = new Intent(activity, ActivityShoppingCart.class);
        activity.startActivity(i);
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shopping_cart);

        // Sets a Persian, right-to-left layout direction on the configuration, only on API 17 and
        // up.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
        Configuration config = getResources().getConfiguration();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            config.setLayoutDirection(new Locale("fa"));
        }
        db = new DatabaseHandler(this);
        sharedPref = new SharedPref(this);
        info = sharedPref.getInfoData();

        cart_list = findViewById(R.id.cart_list);
        // The framework shows this view instead of the list while the adapter is empty.
        cart_list.setEmptyView(findViewById(R.id.cart_empty));
        // Only the toolbar is set up here; the list is filled in onResume, which always follows
        // onCreate.
        initToolbar();
    }

    private void initToolbar() {
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeButtonEnabled(true);
        actionBar.setTitle("سبد خرید");
        Tools.systemBarLolipop(this);
    }

    private void displayData() {
        // A new adapter on every call, so rows changed or deleted elsewhere never show stale data.
        cart_list.setAdapter(new CartAdapter(this, db.getActiveCartList()));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on the first start too, so onCreate does not fill the list itself.
        displayData();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home arrow finishes the screen; the item still goes to super.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * One item_cart row per cart row.
     */
    private class CartAdapter extends ArrayAdapter<Cart> {

        CartAdapter(Context context, List<Cart> items) {
            // Passes the row layout to ArrayAdapter, but getView below inflates its own rows and
            // does not use the default binding.
            super(context, R.layout.item_cart, items);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View v = convertView;
            // Reuses a recycled row when one is given and inflates item_cart only when there is
            // none.
            if (v == null) {
                v = LayoutInflater.from(getContext()).inflate(R.layout.item_cart, parent, false);
            }
            Cart c = getItem(position);
            // Null amount or price count as 0. For example, price 15000 with amount 3 shows
            // "45,000"; a null amount shows "تعداد: 0" and a total of 0.
            int amount = c.amount == null ? 0 : c.amount;
            double naghdi = c.naghdi == null ? 0 : c.naghdi;
            ((TextView) v.findViewById(R.id.name)).setText(c.product_name);
            ((TextView) v.findViewById(R.id.mypackage)).setText(c.mypackage);
            ((TextView) v.findViewById(R.id.amount)).setText("تعداد: " + amount);
            ((TextView) v.findViewById(R.id.naghdi)).setText(String.format(Locale.US, "%1$,.0f", naghdi * amount) + " " + info.currency);
            // Every field is set on each call, so a reused row keeps nothing from the row it
            // showed before.
            return v;
        }
    }
}
