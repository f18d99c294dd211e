/*
 * Reads and stages the app's settings in the private preferences file named settings. Getters read
 * the stored values, so anything staged by a setter stays invisible to them until save() applies
 * the single editor. The three address getters fall back to string resources when nothing is
 * stored; the other strings fall back to empty and the booleans to false.
 */
package android_spt;

import android.content.Context;
import android.content.SharedPreferences;

import app.obrevik.vpn.legacy.R;

// Setters stage values that save() writes; a value saved under a URL's key points it elsewhere
public class PreferenceHelper {

    private final Context context;
    private final SharedPreferences preferences;
    /**
     * One editor serves this helper for its whole life, so staged values collect across setters
     * and each save() applies them all; another helper holds its own editor.
     */
    private final SharedPreferences.Editor editor;

    /**
     * Every helper opens the same file, so values saved through one are read by all the others in
     * the process.
     */
    public PreferenceHelper(Context context) {
        this.context = context;
        preferences = context.getSharedPreferences("settings", Context.MODE_PRIVATE);
        editor = preferences.edit();
    }

    /**
     * apply() updates the in-memory values at once and writes to disk in the background.
     */
    public void save() {
        editor.apply();
    }

    public String getConfigURL() {
        return preferences.getString("config_url", context.getString(R.string.config_url));
    }

    public String getForgotUrl() {
        return preferences.getString("forgot_url", context.getString(R.string.forgot_url));
    }

    public String getSignUpUrl() {
        return preferences.getString("signup_url", context.getString(R.string.signup_url));
    }

    public String getPushToken() {
        return preferences.getString("push_token", "");
    }

    public String getUserName() {
        return preferences.getString("user_name", "");
    }

    public void setUserName(String userName) {
        editor.putString("user_name", userName);
    }

    public String getPassword() {
        return preferences.getString("password", "");
    }

    public void setPassword(String password) {
        editor.putString("password", password);
    }

    public String getUdid() {
        return preferences.getString("udid", "");
    }

    public void setUdid(String udid) {
        editor.putString("udid", udid);
    }

    public String getServerList() {
        return preferences.getString("server_list", "");
    }

    public void setServerList(String serverList) {
        editor.putString("server_list", serverList);
    }

    public void setRemainingDays(String remainingDays) {
        editor.putString("remaining_days", remainingDays);
    }

    public void setUserType(String userType) {
        editor.putString("user_type", userType);
    }

    public void setUserStatus(String userStatus) {
        editor.putString("user_status", userStatus);
    }

    public void setNextRefreshTime(long nextRefreshTime) {
        editor.putLong("next_refresh_time", nextRefreshTime);
    }

    public boolean isEnableSignUpInUAE() {
        return preferences.getBoolean("enable_sign_up_in_uae", false);
    }

    public boolean isNewSignUp() {
        return preferences.getBoolean("new_sign_up", false);
    }

    public void setNewSignUp(boolean newSignUp) {
        editor.putBoolean("new_sign_up", newSignUp);
    }

    public boolean isTos() {
        return preferences.getBoolean("tos", false);
    }

    public void setTos(boolean tos) {
        editor.putBoolean("tos", tos);
    }
}
