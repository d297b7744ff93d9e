/*
 * Holds one process-wide CookieManager whose store receives the saved panel cookies. loadSaved is
 * called from both InitTask and SyncCompletion, and each call adds the saved list again.
 */
package sifo;

import android.content.SharedPreferences;

import helpers.Support;

import java.net.CookieManager;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The cookies the tracker sends with its tags, and the loader of the saved panel cookies.
 */
public final class Cookies {
    public static final CookieManager manager = new CookieManager();

    /**
     * Adds the panel cookies saved under SIFO_PREFERENCE_COOKIES (a JSON array of objects with
     * name, value, domain and path) to the manager. Returns whether any were saved.
     */
    public static boolean loadSaved(SharedPreferences preferences) throws JSONException {
        // When nothing is saved, it returns false without touching the store.
        String saved = preferences.getString("SIFO_PREFERENCE_COOKIES", null);
        if (saved == null) {
            return false;
        }
        // Malformed JSON or a missing field throws JSONException to the caller, possibly after
        // some cookies have already been added.
        JSONArray array = new JSONArray(saved);
        for (int i = 0; i < array.length(); i++) {
            JSONObject object = array.getJSONObject(i);
            // Stored by domain only: a null URI ties the cookie to no particular address.
            manager.getCookieStore().add(null, Support.createCookie(object.getString("name"),
                    object.getString("value"), object.getString("path"), object.getString("domain")));
        }
        // An empty array counts as none saved, even though it parsed.
        return array.length() > 0;
    }
}
