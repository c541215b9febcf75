/*
 * Keeps the shopping cart in a local SQLite table. saveCart inserts a Cart as a row, and getCart,
 * getActiveCartList and getActiveCartSize read the rows whose order_id is -1. deleteActiveCart
 * removes those rows for one product. Every read goes through getCartByCursor, which maps each
 * column back onto a Cart field with null-aware helpers. All queries share the ACTIVE fragment, so
 * changing which order_id marks an active row means changing only that constant.
 */
package ir.eldevel.afshinfarcompany.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import ir.eldevel.afshinfarcompany.model.Cart;

import java.util.ArrayList;
import java.util.List;

/**
 * The cart table. A row is active while its order_id is -1, the value both Cart constructors set.
 */
public class DatabaseHandler extends SQLiteOpenHelper {

    /**
     * Raising this makes SQLiteOpenHelper call onUpgrade, which drops the cart table and every
     * saved row with it.
     */
    private static final int DATABASE_VERSION = 1;
    private static final String DATABASE_NAME = "afshinfar_db";

    private static final String TABLE_CART = "cart";

    private static final String KEY_ID = "id";
    private static final String KEY_ORDER_ID = "order_id";
    private static final String KEY_PRODUCT_ID = "product_id";
    private static final String KEY_AMOUNT = "amount";
    private static final String KEY_NAGHDI = "naghdi";
    private static final String KEY_NAGHDIKOL = "naghdikol";
    private static final String KEY_IMAGE = "image";
    private static final String KEY_PRODUCT_NAME = "product_name";
    private static final String KEY_MYPACKAGE = "mypackage";
    private static final String KEY_CHECKI = "checki";
    private static final String KEY_CHECKIKOL = "checkikol";
    private static final String KEY_CREATED_AT = "created_at";
    private static final String KEY_UNIT = "unit";
    private static final String KEY_UNITKOL = "unitkol";
    private static final String KEY_TARGET = "target";
    private static final String KEY_TARGETKOL = "targetkol";
    private static final String KEY_QTY = "qty";
    private static final String KEY_QTYKOL = "qtykol";
    private static final String KEY_INKOL = "inkol";
    private static final String KEY_MIN = "min";
    private static final String KEY_MINKOL = "minkol";

    /**
     * Shared WHERE fragment with -1 written in, so each query selects rows whose order_id equals
     * -1 exactly; a row with a null order_id matches none of them.
     */
    private static final String ACTIVE = KEY_ORDER_ID + " = -1";

    public DatabaseHandler(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Runs on the first open of afshinfar_db. Money columns are REAL, and counts and ids are
        // INTEGER. The id autoincrements, so ids rise in save order, which getActiveCartList
        // relies on when it sorts by id.
        db.execSQL("CREATE TABLE " + TABLE_CART + " ("
                + KEY_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                + KEY_ORDER_ID + " INTEGER, "
                + KEY_PRODUCT_ID + " INTEGER, "
                + KEY_AMOUNT + " INTEGER, "
                + KEY_NAGHDI + " REAL, "
                + KEY_NAGHDIKOL + " REAL, "
                + KEY_IMAGE + " TEXT, "
                + KEY_PRODUCT_NAME + " TEXT, "
                + KEY_MYPACKAGE + " TEXT, "
                + KEY_CHECKI + " REAL, "
                + KEY_CHECKIKOL + " REAL, "
                + KEY_CREATED_AT + " TEXT, "
                + KEY_UNIT + " TEXT, "
                + KEY_UNITKOL + " TEXT, "
                + KEY_TARGET + " INTEGER, "
                + KEY_TARGETKOL + " INTEGER, "
                + KEY_QTY + " INTEGER, "
                + KEY_QTYKOL + " INTEGER, "
                + KEY_INKOL + " TEXT, "
                + KEY_MIN + " INTEGER, "
                + KEY_MINKOL + " INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Drops the table instead of migrating it, so any cart in progress is lost; onCreate then
        // rebuilds the empty table.
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_CART);
        onCreate(db);
    }

    /**
     * Adds the cart as a new row. Its id is left to the database.
     */
    public void saveCart(Cart cart) {
        ContentValues values = new ContentValues();
        values.put(KEY_ORDER_ID, cart.order_id);
        values.put(KEY_PRODUCT_ID, cart.product_id);
        values.put(KEY_AMOUNT, cart.amount);
        values.put(KEY_NAGHDI, cart.naghdi);
        values.put(KEY_NAGHDIKOL, cart.naghdikol);
        values.put(KEY_IMAGE, cart.image);
        values.put(KEY_PRODUCT_NAME, cart.product_name);
        values.put(KEY_MYPACKAGE, cart.mypackage);
        values.put(KEY_CHECKI, cart.checki);
        values.put(KEY_CHECKIKOL, cart.checkikol);
        values.put(KEY_CREATED_AT, cart.created_at);
        values.put(KEY_UNIT, cart.unit);
        values.put(KEY_UNITKOL, cart.unitkol);
        values.put(KEY_TARGET, cart.target);
        values.put(KEY_TARGETKOL, cart.targetkol);
        values.put(KEY_QTY, cart.qty);
        values.put(KEY_QTYKOL, cart.qtykol);
        values.put(KEY_INKOL, cart.inkol);
        values.put(KEY_MIN, cart.min);
        values.put(KEY_MINKOL, cart.minkol);
        // Adds a row even when the product already has an active row; getCart then returns the
        // newer row, and deleteActiveCart removes both.
        getWritableDatabase().insert(TABLE_CART, null, values);
    }

    /**
     * The product's active row, or null when the product is not in the active cart.
     */
    public Cart getCart(Long product_id) {
        Cart cart = null;
        // Sorting by id descending with limit "1" picks the most recently saved active row: ids 4
        // and 9 for the same product yield row 9. The id is bound as a string argument, so a null
        // product_id becomes the text "null" and matches nothing.
        Cursor cur = getReadableDatabase().query(TABLE_CART, null, ACTIVE + " AND " + KEY_PRODUCT_ID + " = ?",
                new String[]{String.valueOf(product_id)}, null, null, KEY_ID + " DESC", "1");
        if (cur.moveToFirst()) {
            cart = getCartByCursor(cur);
        }
        cur.close();
        return cart;
    }

    /**
     * Active rows in the order they were saved.
     */
    public List<Cart> getActiveCartList() {
        List<Cart> items = new ArrayList<>();
        // Ascending id is save order, so the cart lists items oldest first.
        Cursor cur = getReadableDatabase().query(TABLE_CART, null, ACTIVE, null, null, null, KEY_ID + " ASC");
        while (cur.moveToNext()) {
            items.add(getCartByCursor(cur));
        }
        cur.close();
        return items;
    }

    public void deleteActiveCart(Long product_id) {
        // Removes every active row of the product, duplicates included; rows with another order_id
        // stay.
        getWritableDatabase().delete(TABLE_CART, ACTIVE + " AND " + KEY_PRODUCT_ID + " = ?",
                new String[]{String.valueOf(product_id)});
    }

    public int getActiveCartSize() {
        // Counts rows, not quantities: two products with amount 3 each give 2.
        Cursor cur = getReadableDatabase().rawQuery("SELECT COUNT(*) FROM " + TABLE_CART + " WHERE " + ACTIVE, null);
        int count = 0;
        if (cur.moveToFirst()) {
            count = cur.getInt(0);
        }
        cur.close();
        return count;
    }

    /**
     * Reads every column back; a column saved as null comes back null.
     */
    private Cart getCartByCursor(Cursor cur) {
        Cart c = new Cart();
        // The query asked for every column, so each getColumnIndex below finds its column.
        c.id = getLong(cur, KEY_ID);
        c.order_id = getLong(cur, KEY_ORDER_ID);
        c.product_id = getLong(cur, KEY_PRODUCT_ID);
        Long amount = getLong(cur, KEY_AMOUNT);
        // The column is read as a Long and narrowed with intValue, keeping null when the column is
        // null.
        c.amount = amount == null ? null : amount.intValue();
        c.naghdi = getDouble(cur, KEY_NAGHDI);
        c.naghdikol = getDouble(cur, KEY_NAGHDIKOL);
        c.image = getString(cur, KEY_IMAGE);
        c.product_name = getString(cur, KEY_PRODUCT_NAME);
        c.mypackage = getString(cur, KEY_MYPACKAGE);
        c.checki = getDouble(cur, KEY_CHECKI);
        c.checkikol = getDouble(cur, KEY_CHECKIKOL);
        c.created_at = getString(cur, KEY_CREATED_AT);
        c.unit = getString(cur, KEY_UNIT);
        c.unitkol = getString(cur, KEY_UNITKOL);
        c.target = getLong(cur, KEY_TARGET);
        c.targetkol = getLong(cur, KEY_TARGETKOL);
        c.qty = getLong(cur, KEY_QTY);
        c.qtykol = getLong(cur, KEY_QTYKOL);
        c.inkol = getString(cur, KEY_INKOL);
        c.min = cur.getInt(cur.getColumnIndex(KEY_MIN));
        c.minkol = cur.getInt(cur.getColumnIndex(KEY_MINKOL));
        return c;
    }

    private static Long getLong(Cursor cur, String column) {
        int i = cur.getColumnIndex(column);
        // isNull is tested first so a NULL column becomes a null Long instead of whatever number
        // getLong reports for it.
        return cur.isNull(i) ? null : cur.getLong(i);
    }

    private static Double getDouble(Cursor cur, String column) {
        int i = cur.getColumnIndex(column);
        return cur.isNull(i) ? null : cur.getDouble(i);
    }

    private static String getString(Cursor cur, String column) {
        int i = cur.getColumnIndex(column);
        return cur.isNull(i) ? null : cur.getString(i);
    }
}
