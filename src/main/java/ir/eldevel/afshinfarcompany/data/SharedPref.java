package ir.eldevel.afshinfarcompany.data;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;

import ir.eldevel.afshinfarcompany.model.Info;

/**
 * Small values kept in SharedPreferences: the shop Info (as JSON), the activity log string and the
 * user id.
 */
public class SharedPref {

    private static final String PREF_NAME = "MAIN_PREF";
    private static final String INFO_DATA = "INFO_DATA";
    private static final String LOG = "LOG";
    private static final String USER_ID = "USER_ID";

    private SharedPreferences sharedPreferences;

    public SharedPref(Context context) {
        sharedPreferences = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Stores the shop Info loaded from the server.
     */
    public void setInfoData(Info info) {
        sharedPreferences.edit().putString(INFO_DATA, new Gson().toJson(info)).apply();
    }

    /**
     * Never null: before setInfoData has run this is an empty Info, whose fields are null.
     */
    public Info getInfoData() {
        String json = sharedPreferences.getString(INFO_DATA, null);
        if (json == null) return new Info();
        return new Gson().fromJson(json, Info.class);
    }

    /**
     * The log string the screens append entries to. Starts empty.
     */
    public String getlog() {
        return sharedPreferences.getString(LOG, "");
    }

    public void setlog(String log) {
        sharedPreferences.edit().putString(LOG, log).apply();
    }

    /**
     * Nothing in this part of the app signs in, so this returns the default "0".
     */
    public String getuserid() {
        return sharedPreferences.getString(USER_ID, "0");
    }
}
