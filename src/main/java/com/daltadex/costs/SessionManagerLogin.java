/*
 * Keeps the logged-in mobile number in the private preferences file "login" under the key
 * "mobile". LoginActivity writes it, and the tests write it directly before opening screens that
 * are expected to read it.
 */
package com.daltadex.costs;

import android.content.Context;
import android.content.SharedPreferences;

public class SessionManagerLogin {

    private static final String PREF_NAME = "login";
    private static final String KEY_USER_NAME = "mobile";

    private final SharedPreferences pref;

    public SessionManagerLogin(Context context) {
        pref = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    // keeps the mobile number the user logged in with
    public void saveUserName(String mobile) {
        // apply writes to disk in the background, but the value can be read back at once from the
        // same preferences.
        pref.edit().putString(KEY_USER_NAME, mobile).apply();
    }

    public boolean isUserLogin() {
        // True once any value has been saved, even an empty string; no method here removes it.
        return pref.contains(KEY_USER_NAME);
    }

    public String getSavedUserName() {
        return pref.getString(KEY_USER_NAME, null);
    }
}
