/*
 * Shows a horizontally scrolling product list fetched from the server through Retrofit, and tells
 * MainActivity whether to show or hide that section and whether loading failed. Taps on a product
 * or its image open ActivityProductDetails with the product id and its three category ids. Two
 * quantity dialogs let the user pick a count bounded by the product's min, stock and target
 * values, show it split into cartons and loose units with a running total, and save the result as
 * a Cart row through DatabaseHandler. Both dialogs and all their button listeners share the
 * fragment fields number_of_item and the total fields rather than local state, so whichever dialog
 * is open owns those values. initComponent must run before requestListProduct, because the
 * response handler fills the adapter and reveals the list it creates, and onDestroy cancels the
 * request if it is still pending.
 */
package ir.eldevel.afshinfarcompany.fragment;

import android.app.Dialog;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

import ir.eldevel.afshinfarcompany.R;
import ir.eldevel.afshinfarcompany.activity.ActivityProductDetails;
import ir.eldevel.afshinfarcompany.activity.MainActivity;
import ir.eldevel.afshinfarcompany.adapter.AdapterSaleProduct;
import ir.eldevel.afshinfarcompany.connection.RestAdapter;
import ir.eldevel.afshinfarcompany.connection.callbacks.CallbackProduct;
import ir.eldevel.afshinfarcompany.data.Constant;
import ir.eldevel.afshinfarcompany.data.DatabaseHandler;
import ir.eldevel.afshinfarcompany.data.SharedPref;
import ir.eldevel.afshinfarcompany.model.Cart;
import ir.eldevel.afshinfarcompany.model.Info;
import ir.eldevel.afshinfarcompany.model.Product;
import ir.eldevel.afshinfarcompany.utils.NetworkCheck;
import ir.eldevel.afshinfarcompany.utils.Tools;

import java.util.ArrayList;
import java.util.Locale;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FragmentCustom extends Fragment {

    /**
     * Shown only after a successful response; until then it stays GONE so an empty strip is never
     * displayed.
     */
    private RecyclerView recyclerView;
    /**
     * Starts with an empty list and receives every product at once through insertData when the
     * response arrives.
     */
    private AdapterSaleProduct adapter;
    /**
     * Created in initComponent from the hosting activity; holds the cart rows that the dialogs
     * save, read and delete.
     */
    private DatabaseHandler db;
    private SharedPref sharedPref;
    /**
     * Set by refreshCartButton after a save: true when the database returns a cart row for that
     * product id, false when it returns null.
     */
    private boolean flag_cart = false;
    /**
     * Kept so onDestroy can cancel the request if the fragment goes away before the server
     * answers.
     */
    private Call<CallbackProduct> callbackCall;

    private View root_view;
    /**
     * Read once from SharedPref in initComponent. The dialogs use its currency label and its
     * purchase-limit message template, so it must be loaded before any dialog opens.
     */
    private Info info;
    /**
     * Only written by the remove button of the edit dialog, where it is reset to the product's
     * minkol.
     */
    private int number_of_itemkol = 0;
    /**
     * The count being edited in the open dialog. Each plus or minus tap changes it, and both save
     * buttons store it as the cart amount. Because it is a field, opening a second dialog
     * overwrites the first dialog's count.
     */
    private int number_of_item = 0;

    /**
     * The four amounts and their formatted strings hold the current totals for the count in the
     * open dialog. Each is recomputed as the unit price times number_of_item on every tap.
     */
    private Double _naghdikol = 0.0;
    private Double _naghdi = 0.0;
    private Double _chekikol = 0.0;
    private Double _cheki = 0.0;
    private String _naghdikol_string = "";
    private String _naghdi_string = "";
    private String _chekikol_string = "";
    private String _cheki_string = "";

    private TextView counter;


    /**
     * Inflates the layout, builds the list and adapter, and only then starts the request. The
     * response callback writes into recyclerView and adapter, so they must exist before the
     * request is sent.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // With a null parent, the root view's layout_ attributes are not resolved against the
        // container. The view is returned to the framework to attach.
        root_view = inflater.inflate(R.layout.fragment_product, null);
        initComponent();
        requestListProduct();
        return root_view;
    }

    /**
     * Loads the shared preferences and database helpers, configures the horizontal list, and
     * registers the two click listeners.
     */
    private void initComponent() {
        db = new DatabaseHandler(getActivity());
        sharedPref = new SharedPref(getActivity());
        info = sharedPref.getInfoData();

        recyclerView = root_view.findViewById(R.id.recyclerView);

        // horizontal layout manager with a slower smooth scroll
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getActivity()) {
            // Overrides programmatic smooth scrolling so it uses the slower scroller below instead
            // of the default one. Finger flings are not affected.
            @Override
            public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position)
            {
                LinearSmoothScroller smoothScroller = new LinearSmoothScroller(getActivity()) {

                    // scroll time per inch, in milliseconds
                    private static final float SPEED = 2000f;

                    @Override
                    protected float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
                        // Gives milliseconds per pixel, so one inch always takes 2000 ms whatever
                        // the screen density. For example, at densityDpi 320 this returns 6.25 ms
                        // per pixel, and 320 pixels (one inch) take 2000 ms.
                        return SPEED / displayMetrics.densityDpi;
                    }
                };

                // The target position must be set before startSmoothScroll, or the scroller does
                // not know where to stop.
                smoothScroller.setTargetPosition(position);
                startSmoothScroll(smoothScroller);
            }
        };
        ((LinearLayoutManager) mLayoutManager).setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(mLayoutManager);
        // Declares that adapter content changes do not change the RecyclerView's own size, so
        // inserting the product list does not force a relayout of the parent.
        recyclerView.setHasFixedSize(true);

        // Keeps up to 10 off-screen item views bound, so scrolling back a short distance reuses
        // them without rebinding.
        recyclerView.setItemViewCacheSize(10);
        recyclerView.setDrawingCacheEnabled(true);
        recyclerView.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
        // set data and list adapter
        adapter = new AdapterSaleProduct(getActivity(), recyclerView, new ArrayList<Product>());
        // The adapter is attached while it is still empty; the data arrives later through
        // insertData in onResponse.
        recyclerView.setAdapter(adapter);
        // Turns off nested scrolling so this horizontal strip does not pass its scroll deltas to
        // an enclosing scrolling parent.
        recyclerView.setNestedScrollingEnabled(false);

        recyclerView.setVisibility(View.GONE); // hide all first and wait until ready

        // on item list clicked
        adapter.setOnItemClickListener(new AdapterSaleProduct.OnItemClickListener() {
            @Override
            public void onItemClick(View view, Product obj, int position) {
                // A product with a null or empty name is treated as not yet loaded: the user gets
                // a wait message and no navigation happens.
                if (obj.name == null || obj.name.equals("")) {
                    Toast.makeText(getContext(), R.string.please_wait_text, Toast.LENGTH_SHORT).show();
                } else {
                    db.getCart(obj.id);
                    // Opens the details screen with the product id, the false flag and the three
                    // category ids taken from the tapped item.
                    ActivityProductDetails.navigate(getActivity(), obj.id, false, obj.maincat_id, obj.subcat_id,
                                                    obj.lastcat_id);
                }
            }
        });

        // Image taps go straight to the details screen without the name check that the item
        // listener above applies.
        adapter.setOnItemClickListener(new AdapterSaleProduct.Onimageclicklistenr() {
            @Override
            public void onItemClick(View view, Product obj, int position) {
                // view detail post
                ActivityProductDetails.navigate(getActivity(), obj.id, false, obj.maincat_id, obj.subcat_id,
                                                obj.lastcat_id);
            }
        });

    }

    /**
     * Builds the add-to-cart dialog for a product. The count starts at 0, but the price line first
     * shows the price of one unit, because _naghdi holds model.naghdi until the first plus or
     * minus tap multiplies it by the count.
     */
    private void dialogProductAction(final Product model, final int position) {
        _naghdi = model.naghdi;
        _cheki = model.cheki;
        // A one-element array so the anonymous save listener can assign it while the local
        // variable stays final.
        final String[] packing = {""};
        // Locale.US with "%1$,.0f" gives comma grouping and no decimals, rounding half up. For
        // example, 1234567.6 is shown as "1,234,568", whatever the device locale.
        _naghdi_string = String.format(Locale.US, "%1$,.0f", _naghdi);
        _cheki_string = String.format(Locale.US, "%1$,.0f", _cheki);

        final Dialog dialog = new Dialog(getContext());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_product_option_new);
        // The window parameters are copied and widened to the full screen width here, but they are
        // applied only after show() at the end of the method.
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(dialog.getWindow().getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;

        ((TextView) dialog.findViewById(R.id.title)).setText(model.name);
        final TextView txtunit = dialog.findViewById(R.id.txtunit);
        final TextView txtkarton = dialog.findViewById(R.id.txtkarton);
        final TextView qty = dialog.findViewById(R.id.quantity);
        final ImageView imageView = dialog.findViewById(R.id.image);
        Tools.showimage(getContext(), imageView, Constant.getURLimgProduct(model.image));
        final TextView naghdi = dialog.findViewById(R.id.naghdi);
        final TextView unitView = dialog.findViewById(R.id.unit);
        final RelativeLayout layout = dialog.findViewById(R.id.joz);
        // The count is reset before the quantity view is filled, so each new add dialog shows and
        // counts from 0.
        number_of_item = 0;
        qty.setText(String.valueOf(number_of_item));

        // The price block is filled only when stock qty is above zero. With no stock, the whole
        // joz block is hidden, and the plus button will refuse any count because next can never be
        // at or below qty.
        if (model.qty > 0) {
            naghdi.setText(" " + _naghdi_string + " " + info.currency);
            unitView.setText("هر " + model.unit);
        } else {
            layout.setVisibility(View.GONE);
        }

        dialog.findViewById(R.id.img_decrease).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Above min the count steps down by one. At exactly min it drops straight to 0, so
                // a count between 1 and min-1 is never reached. With min 6, taps go 7, 6, 0. At 0
                // with a positive min, neither branch runs and nothing changes.
                if (number_of_item > model.min) {
                    number_of_item = number_of_item - 1;
                    qty.setText(String.valueOf(number_of_item));
                    // Totals are always recomputed from the unit price rather than adjusted by one
                    // step. With naghdi 1500 and a count of 6, the line shows "9,000".
                    _naghdi = model.naghdi * number_of_item;
                    _naghdi_string = String.format(Locale.US, "%1$,.0f", _naghdi);
                    naghdi.setText(" " + _naghdi_string + " " + info.currency);

                    _cheki = model.cheki * number_of_item;
                    _cheki_string = String.format(Locale.US, "%1$,.0f", _cheki);
                    // The inkol > 0 check guards the division and remainder below; inkol counts
                    // units per carton. With inkol 12 and 27 items, karton = 2 cartons and unit = 3 loose
                    // units, so the carton line shows 2 unitkol and the unit line shows " و 3
                    // unit". With 24 items, unit = 0 and the unit line is cleared. With 5 items, karton =
                    // 0, so the carton line becomes a single space and the unit line carries the
                    // whole count.
                    if (Integer.valueOf(model.inkol) > 0) {

                        int karton = number_of_item / Integer.valueOf(model.inkol);
                        int unit = number_of_item % Integer.valueOf(model.inkol);

                        if (karton > 0) {
                            txtkarton.setText(" تعداد کل " + karton + " " + model.unitkol);
                        } else {
                            txtkarton.setText(" ");
                        }

                        if (unit > 0) {
                            if (karton > 0) {
                                txtunit.setText(" و " + unit + " " + model.unit);
                            } else {
                                txtunit.setText("تعداد کل " + unit + " " + model.unit);
                            }
                        } else {
                            txtunit.setText("");
                        }
                    } else {
                        // With inkol 0 or less there is no carton split. The whole count goes on
                        // the unit line, and txtkarton keeps its previous text.
                        txtunit.setText(" تعداد کل " + number_of_item + " " + model.unit);
                    }

                } else if (number_of_item == model.min) {
                    // The min-to-zero branch redraws everything for a count of 0. The totals
                    // format as "0", and with a positive inkol the carton line becomes a single
                    // space and the unit line is cleared.
                    number_of_item = 0;
                    qty.setText(String.valueOf(number_of_item));

                    _naghdi = model.naghdi * number_of_item;
                    _naghdi_string = String.format(Locale.US, "%1$,.0f", _naghdi);
                    naghdi.setText(" " + _naghdi_string + " " + info.currency);

                    _cheki = model.cheki * number_of_item;
                    _cheki_string = String.format(Locale.US, "%1$,.0f", _cheki);
                    if (Integer.valueOf(model.inkol) > 0) {

                        int karton = number_of_item / Integer.valueOf(model.inkol);
                        int unit = number_of_item % Integer.valueOf(model.inkol);

                        if (karton > 0) {
                            txtkarton.setText(" تعداد کل " + karton + " " + model.unitkol);
                        } else {
                            txtkarton.setText(" ");
                        }

                        if (unit > 0) {
                            if (karton > 0) {
                                txtunit.setText(" و " + unit + " " + model.unit);
                            } else {
                                txtunit.setText("تعداد کل " + unit + " " + model.unit);
                            }
                        } else {
                            txtunit.setText("");
                        }
                    } else {
                        txtunit.setText(" تعداد کل " + number_of_item + " " + model.unit);
                    }
                }
            }
        });

        dialog.findViewById(R.id.img_increase).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The first tap from below min jumps straight to min, and later taps add one. With
                // min 6, a count of 0 gives next 6, and a count of 6 gives 7. A step is accepted
                // only when next is within both stock qty and target. With qty 10 and target 8, a
                // tap at 8 (next 9) is refused and the toast is shown.
                int next = number_of_item < model.min ? model.min : number_of_item + 1;
                if (next <= model.qty && next <= model.target) {
                    // This branch sets the count to min and redraws; the else branch below adds
                    // one. Both then recompute the totals and the carton split in the same way.
                    if (number_of_item < model.min) {
                        number_of_item = model.min;
                        qty.setText(String.valueOf(number_of_item));
                        _naghdi = model.naghdi * number_of_item;
                        _naghdi_string = String.format(Locale.US, "%1$,.0f", _naghdi);
                        naghdi.setText(" " + _naghdi_string + " " + info.currency);

                        _cheki = model.cheki * number_of_item;
                        _cheki_string = String.format(Locale.US, "%1$,.0f", _cheki);
                        if (Integer.valueOf(model.inkol) > 0) {

                            int karton = number_of_item / Integer.valueOf(model.inkol);
                            int unit = number_of_item % Integer.valueOf(model.inkol);

                            if (karton > 0) {
                                txtkarton.setText(" تعداد کل " + karton + " " + model.unitkol);
                            } else {
                                txtkarton.setText(" ");
                            }

                            if (unit > 0) {
                                if (karton > 0) {
                                    txtunit.setText(" و " + unit + " " + model.unit);
                                } else {
                                    txtunit.setText("تعداد کل " + unit + " " + model.unit);
                                }
                            } else {
                                txtunit.setText("");
                            }
                        } else {
                            txtunit.setText(" تعداد کل " + number_of_item + " " + model.unit);
                        }
                    } else {
                        number_of_item = number_of_item + 1;
                        qty.setText(String.valueOf(number_of_item));

                        _naghdi = model.naghdi * number_of_item;
                        _naghdi_string = String.format(Locale.US, "%1$,.0f", _naghdi);
                        naghdi.setText(" " + _naghdi_string + " " + info.currency);

                        _cheki = model.cheki * number_of_item;
                        _cheki_string = String.format(Locale.US, "%1$,.0f", _cheki);
                        if (Integer.valueOf(model.inkol) > 0) {

                            int karton = number_of_item / Integer.valueOf(model.inkol);
                            int unit = number_of_item % Integer.valueOf(model.inkol);

                            if (karton > 0) {
                                txtkarton.setText(" تعداد کل " + karton + " " + model.unitkol);
                            } else {
                                txtkarton.setText(" ");
                            }

                            if (unit > 0) {
                                if (karton > 0) {
                                    txtunit.setText(" و " + unit + " " + model.unit);
                                } else {
                                    txtunit.setText("تعداد کل " + unit + " " + model.unit);
                                }
                            } else {
                                txtunit.setText("");
                            }
                        } else {
                            txtunit.setText(" تعداد کل " + number_of_item + " " + model.unit);
                        }
                    }
                } else {
                    // Splits the limit template at '*' and puts the target value where the '*'
                    // stood. The template therefore needs a '*' so that ss has a second element.
                    // The message also states the stock quantity.
                    String[] ss = info.mizankharidtxt.split("\\*");
                    Toast.makeText(getContext(),
                            ss[0] + " " + model.target + ss[1] + " " + "و موجودی این کالا برابر " + model.qty +
                                    "می باشد .", Toast.LENGTH_LONG).show();

                }
            }
        });

        dialog.findViewById(R.id.bt_save).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Saving is refused while the displayed quantity is "0". The text always matches
                // number_of_item, because every tap rewrites both.
                if (qty.getText().toString().equals("0")) {
                    Toast.makeText(getContext(), "مقدار انتخابی برابر با 0 است ، لطفا تعداد مورد نظر را انتخاب نمایید",
                            Toast.LENGTH_SHORT).show();
                } else {
                    // The packing text stored with the cart is the carton line followed by the
                    // unit line. With inkol 12 and 27 items, that is the "2 cartons" text followed
                    // by the " و 3" units text.
                    packing[0] = txtkarton.getText().toString() + txtunit.getText().toString();
                    // Copies the product's prices, units, limits and inkol into the row together
                    // with the chosen count. The current time in milliseconds, as a string, is
                    // stored as the row's time value.
                    final Cart c = new Cart(model.id, model.name, model.image, packing[0], number_of_item, model.naghdi,
                            model.naghdikol,
                            model.cheki, model.chekikol, model.unit, model.unitkol, String.valueOf(System.currentTimeMillis()),
                            model.qty, model.qtykol, model.target, model.targetkol, model.min, model.minkol, model.inkol);
                    // Any exception from saving or from the refresh calls is logged with Log.wtf
                    // and swallowed. The dialog is dismissed either way.
                    try {
                        db.saveCart(c);
                        adapter.notifyDataSetChanged();
                        // refreshCartButton re-reads the row just saved, so flag_cart reflects
                        // what the database now holds for this product.
                        refreshCartButton(model.id);
                        MainActivity.getInstance().updatenav();
                    } catch (Exception e) {
                        Log.wtf("My ERROR : ", e.getMessage());
                    }
                    dialog.dismiss();
                }
            }
        });
        // In the add dialog this button only closes the dialog; nothing is written to the cart.
        dialog.findViewById(R.id.bt_remove).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialog.show();
        // The full-width parameters prepared earlier are applied to the window once it is showing.
        dialog.getWindow().setAttributes(lp);

    }

    /**
     * Builds the edit dialog for a product already in the cart. It starts from the saved cart
     * amount and the prices stored in the row, and relabels the two buttons for editing and
     * removing. After the first tap, the totals are recomputed from the product's current prices.
     * The minus button uses cart.min, while the plus button uses the product's min, qty and
     * target.
     */
    private void dialogownproduct(final Product model, int position, final Cart cart) {
        // The opening totals use the prices stored in the cart row. With naghdi 1500 and amount 4,
        // the price line starts at "6,000".
        _naghdi = cart.naghdi * cart.amount;
        _cheki = cart.checki * cart.amount;

        _naghdikol_string = String.format(Locale.US, "%1$,.0f", _naghdikol);
        _naghdi_string = String.format(Locale.US, "%1$,.0f", _naghdi);
        _chekikol_string = String.format(Locale.US, "%1$,.0f", _chekikol);
        _cheki_string = String.format(Locale.US, "%1$,.0f", _cheki);
        final Dialog dialogProductOption = new Dialog(getContext());
        final String[] packing = {""};
        dialogProductOption.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogProductOption.setContentView(R.layout.dialog_product_option_new);
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(dialogProductOption.getWindow().getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;

        ((TextView) dialogProductOption.findViewById(R.id.title)).setText(model.name);
        final TextView qty = dialogProductOption.findViewById(R.id.quantity);
        final ImageView imageView = dialogProductOption.findViewById(R.id.image);
        Tools.showimage(getContext(), imageView, Constant.getURLimgProduct(model.image));
        final TextView naghdi = dialogProductOption.findViewById(R.id.naghdi);
        final TextView txtkarton = dialogProductOption.findViewById(R.id.txtkarton);
        final TextView txtunit = dialogProductOption.findViewById(R.id.txtunit);
        final TextView unitView = dialogProductOption.findViewById(R.id.unit);
        // The per-unit label is cleared, because this dialog's price line shows the total for the
        // saved amount.
        unitView.setText("");
        final RelativeLayout layout = dialogProductOption.findViewById(R.id.joz);
        // Seeds the shared count from the saved amount, so the plus and minus buttons continue
        // from it instead of from 0.
        number_of_item = cart.amount;
        // Draws the carton and unit split for the saved amount before any tap. With inkol 12 and
        // amount 30, that is 2 cartons and 6 units.
        if (Integer.valueOf(cart.inkol) > 0) {

            int karton = number_of_item / Integer.valueOf(cart.inkol);
            int unit = number_of_item % Integer.valueOf(cart.inkol);

            if (karton > 0) {
                txtkarton.setText(" تعداد کل " + karton + " " + cart.unitkol);
            } else {
                txtkarton.setText(" ");
            }

            if (unit > 0) {
                if (karton > 0) {
                    txtunit.setText(" و " + unit + " " + cart.unit);
                } else {
                    txtunit.setText("تعداد کل " + unit + " " + cart.unit);
                }
            } else {
                txtunit.setText("");
            }
        } else {
            txtunit.setText(" تعداد کل " + number_of_item + " " + cart.unit);
        }

        // Stock here counts loose units plus cartons converted to units, computed in long. With
        // qty 0, qtykol 2 and inkol 12, stock is 24, so the price is shown. A total of 0 or less
        // hides the price block.
        if (cart.qty + Long.valueOf(cart.inkol) * cart.qtykol > 0) {
            naghdi.setText(" " + _naghdi_string + " " + info.currency);
        } else {
            layout.setVisibility(View.GONE);
        }

        qty.setText(String.valueOf(cart.amount));

        // The save button now writes the edited amount, and its label is changed to match.
        Button buttonok = dialogProductOption.findViewById(R.id.bt_save);
        buttonok.setText("ویرایش سبد ");

        Button buttonremove = dialogProductOption.findViewById(R.id.bt_remove);
        buttonremove.setText("حذف محصول ");

        // Works like the add dialog's minus button, but the floor is cart.min. The amounts still
        // use the product's current unit prices, and the carton split uses the cart's inkol and
        // unit names.
        dialogProductOption.findViewById(R.id.img_decrease).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With cart.min 3 and a saved amount of 5, taps go 4, 3, 0. The count never rests
                // between 1 and 2.
                if (number_of_item > cart.min) {
                    number_of_item = number_of_item - 1;
                    qty.setText(String.valueOf(number_of_item));
                    _naghdi = model.naghdi * number_of_item;
                    _naghdi_string = String.format(Locale.US, "%1$,.0f", _naghdi);
                    naghdi.setText(" " + _naghdi_string + " " + info.currency);

                    _cheki = model.cheki * number_of_item;
                    _cheki_string = String.format(Locale.US, "%1$,.0f", _cheki);
                    if (Integer.valueOf(cart.inkol) > 0) {

                        int karton = number_of_item / Integer.valueOf(cart.inkol);
                        int unit = number_of_item % Integer.valueOf(cart.inkol);

                        if (karton > 0) {
                            txtkarton.setText(" تعداد کل " + karton + " " + cart.unitkol);
                        } else {
                            txtkarton.setText(" ");
                        }

                        if (unit > 0) {
                            if (karton > 0) {
                                txtunit.setText(" و " + unit + " " + cart.unit);
                            } else {
                                txtunit.setText("تعداد کل " + unit + " " + cart.unit);
                            }
                        } else {
                            txtunit.setText("");
                        }
                    } else {
                        txtunit.setText(" تعداد کل " + number_of_item + " " + cart.unit);
                    }

                } else if (number_of_item == cart.min) {
                    number_of_item = 0;
                    qty.setText(String.valueOf(number_of_item));

                    _naghdi = model.naghdi * number_of_item;
                    _naghdi_string = String.format(Locale.US, "%1$,.0f", _naghdi);
                    naghdi.setText(" " + _naghdi_string + " " + info.currency);

                    _cheki = model.cheki * number_of_item;
                    _cheki_string = String.format(Locale.US, "%1$,.0f", _cheki);
                    if (Integer.valueOf(cart.inkol) > 0) {

                        int karton = number_of_item / Integer.valueOf(cart.inkol);
                        int unit = number_of_item % Integer.valueOf(cart.inkol);

                        if (karton > 0) {
                            txtkarton.setText(" تعداد کل " + karton + " " + cart.unitkol);
                        } else {
                            txtkarton.setText(" ");
                        }

                        if (unit > 0) {
                            if (karton > 0) {
                                txtunit.setText(" و " + unit + " " + cart.unit);
                            } else {
                                txtunit.setText("تعداد کل " + unit + " " + cart.unit);
                            }
                        } else {
                            txtunit.setText("");
                        }
                    } else {
                        txtunit.setText(" تعداد کل " + number_of_item + " " + cart.unit);
                    }
                }
            }
        });

        dialogProductOption.findViewById(R.id.img_increase).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The bounds here come from the product, not from the cart row. A saved amount
                // above the product's current qty or target cannot grow any further, but it can
                // still be decreased and saved.
                int next = number_of_item < model.min ? model.min : number_of_item + 1;
                if (next <= model.qty && next <= model.target) {
                    if (number_of_item < model.min) {
                        number_of_item = model.min;
                        qty.setText(String.valueOf(number_of_item));
                        _naghdi = model.naghdi * number_of_item;
                        _naghdi_string = String.format(Locale.US, "%1$,.0f", _naghdi);
                        naghdi.setText(" " + _naghdi_string + " " + info.currency);

                        _cheki = model.cheki * number_of_item;
                        _cheki_string = String.format(Locale.US, "%1$,.0f", _cheki);
                        if (Integer.valueOf(cart.inkol) > 0) {

                            int karton = number_of_item / Integer.valueOf(cart.inkol);
                            int unit = number_of_item % Integer.valueOf(cart.inkol);

                            if (karton > 0) {
                                txtkarton.setText(" تعداد کل " + karton + " " + cart.unitkol);
                            } else {
                                txtkarton.setText(" ");
                            }

                            if (unit > 0) {
                                if (karton > 0) {
                                    txtunit.setText(" و " + unit + " " + cart.unit);
                                } else {
                                    txtunit.setText("تعداد کل " + unit + " " + cart.unit);
                                }
                            } else {
                                txtunit.setText("");
                            }
                        } else {
                            txtunit.setText(" تعداد کل " + number_of_item + " " + cart.unit);
                        }
                    } else {
                        number_of_item = number_of_item + 1;
                        qty.setText(String.valueOf(number_of_item));

                        _naghdi = model.naghdi * number_of_item;
                        _naghdi_string = String.format(Locale.US, "%1$,.0f", _naghdi);
                        naghdi.setText(" " + _naghdi_string + " " + info.currency);

                        _cheki = model.cheki * number_of_item;
                        _cheki_string = String.format(Locale.US, "%1$,.0f", _cheki);
                        if (Integer.valueOf(cart.inkol) > 0) {

                            int karton = number_of_item / Integer.valueOf(cart.inkol);
                            int unit = number_of_item % Integer.valueOf(cart.inkol);

                            if (karton > 0) {
                                txtkarton.setText(" تعداد کل " + karton + " " + cart.unitkol);
                            } else {
                                txtkarton.setText(" ");
                            }

                            if (unit > 0) {
                                if (karton > 0) {
                                    txtunit.setText(" و " + unit + " " + cart.unit);
                                } else {
                                    txtunit.setText("تعداد کل " + unit + " " + cart.unit);
                                }
                            } else {
                                txtunit.setText("");
                            }
                        } else {
                            txtunit.setText(" تعداد کل " + number_of_item + " " + cart.unit);
                        }
                    }
                } else {
                    String[] ss = info.mizankharidtxt.split("\\*");
                    Toast.makeText(getContext(),
                            ss[0] + " " + model.target + ss[1] + " " + "و موجودی این کالا برابر " + model.qty +
                                    "می باشد .", Toast.LENGTH_LONG).show();

                }
            }
        });

        buttonok.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Unlike the add dialog, this check reads the shared field directly. A count taken
                // down to 0 must be raised again before saving.
                if (number_of_item == 0) {
                    Toast.makeText(getContext(), "مقدار انتخابی برابر با 0 است ، لطفا تعداد مورد نظر را انتخاب نمایید", Toast.LENGTH_SHORT).show();
                    return;
                }
                // Rebuilds the packing text from the lines as they are now. If no tap was made,
                // these are the lines drawn from the saved amount.
                packing[0] = txtkarton.getText().toString() + txtunit.getText().toString();

                // Writes a new Cart under the same product id with the edited count, the product's
                // current prices and a fresh timestamp.
                final Cart c = new Cart(model.id, model.name, model.image, packing[0], number_of_item, model.naghdi,
                        model.naghdikol,
                        model.cheki, model.chekikol, model.unit, model.unitkol, String.valueOf(System.currentTimeMillis()),
                        model.qty, model.qtykol, model.target, model.targetkol, model.min, model.minkol, model.inkol);
                try {
                    db.saveCart(c);
                    adapter.notifyDataSetChanged();
                    refreshCartButton(model.id);
                    MainActivity.getInstance().updatenav();
                } catch (Exception e) {
                    Log.wtf("My ERROR : ", e.getMessage());
                }
                dialogProductOption.dismiss();
            }
        });

        // Deletes this product's active cart row, refreshes the list and the navigation, and
        // resets the shared counts to the product's minimums before closing.
        buttonremove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                db.deleteActiveCart(model.id);
                adapter.notifyDataSetChanged();
                MainActivity.getInstance().updatenav();
                number_of_item = model.min;
                number_of_itemkol = model.minkol;
                dialogProductOption.dismiss();
            }
        });
        dialogProductOption.show();
        dialogProductOption.getWindow().setAttributes(lp);

    }

    /**
     * Asks MainActivity to refresh its navigation, the same call the save and remove handlers make
     * directly.
     */
    private void updateNavCounter(){
                    MainActivity.getInstance().updatenav();

    }

    /**
     * Looks up the cart row by product id, and records whether one exists in flag_cart.
     */
    private void refreshCartButton(Long id) {
        // refresh cart button
        Cart cart = db.getCart(id);
        if (cart != null) {
            flag_cart = true;
        } else {
            flag_cart = false;
        }
    }

    /**
     * Sends the custom-product request asynchronously. Retrofit's Android callbacks run on the
     * main thread, so the handlers can touch views directly.
     */
    private void requestListProduct() {
        callbackCall = RestAdapter.createAPI().getcustomproduct();
        callbackCall.enqueue(new Callback<CallbackProduct>() {
            @Override
            public void onResponse(Call<CallbackProduct> call, Response<CallbackProduct> response) {
                CallbackProduct resp = response.body();
                // The body is null for a non-success HTTP status. Only a non-null body whose
                // status is "success" fills the list; every other case asks MainActivity to hide
                // this section.
                if (resp != null && resp.status.equals("success")) {
                    // The list is revealed, filled, and marked as loaded on the activity. The
                    // activity is then told to show its loaded state and this section.
                    recyclerView.setVisibility(View.VISIBLE);
                    adapter.insertData(resp.products);
                    MainActivity.getInstance().product_load = true;
                    MainActivity.getInstance().showDataLoaded();
                    MainActivity.getInstance().showcustom();
                } else {
                    MainActivity.getInstance().hidecustom();
                }
            }

            @Override
            public void onFailure(Call<CallbackProduct> call, Throwable t) {
                Log.e("onFailure", "" + t.getMessage());
                if (!call.isCanceled()) onFailRequest();
            }

        });

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels only a call that has been enqueued. The resulting onFailure is ignored, because
        // the call is then marked as cancelled.
        if (callbackCall != null && callbackCall.isExecuted()) callbackCall.cancel();
    }


    /**
     * Chooses the message by connectivity: a general load-failure text when the device is
     * connected, and a no-internet text when it is not.
     */
    private void onFailRequest() {
        if (NetworkCheck.isConnect(getActivity())) {
            showFailedView(R.string.msg_failed_load_data);
        } else {
            showFailedView(R.string.no_internet_text);
        }
    }

    /**
     * Delegates to MainActivity, which shows the failure dialog with the given string resource.
     */
    private void showFailedView(int msg) {
        MainActivity.getInstance().showDialogFailed(msg);
    }


}
