/*
 * Wraps the "userdata" SharedPreferences file. Writers take server JSON or single values and
 * commit with apply, which updates memory at once and disk in the background; readers look keys up
 * by name with "" as the default. save copies the server's user object key by key, so a getter
 * returns something only when the server used that exact key. setLastRecharge and setLastAmount
 * both write "lastAmount", so whichever runs later wins. getSettings parses the JSON stored under
 * "settings" on each call.
 */
package session;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Arrays;
import java.util.Iterator;

/**
 * The signed-in retailer's data, kept in SharedPreferences. Every value is a string, "" when it
 * was never stored.
 */
public class UserData {
    /**
     * Every instance opens the same private "userdata" file, so values written through one
     * instance are seen by all.
     */
    private final SharedPreferences prefs;

    public UserData(Context context) {
        prefs = context.getSharedPreferences("userdata", Context.MODE_PRIVATE);
    }

    /**
     * Single read path: a key not yet stored reads as "", so callers test for "" rather than null.
     */
    private String get(String key) {
        return prefs.getString(key, "");
    }

    /** Stores each value of the server's user object under its own key; objects and arrays as JSON text. */
    public void save(JSONObject user) {
        SharedPreferences.Editor editor = prefs.edit();
        for (Iterator<String> keys = user.keys(); keys.hasNext(); ) {
            String key = keys.next();
            // toString turns numbers and booleans into text, e.g. 250.5 becomes "250.5" and true
            // becomes "true"; a JSON null is stored as the string "null".
            editor.putString(key, user.opt(key).toString());
        }
        // One apply covers all keys, so they are written together; keys absent from this object
        // keep their earlier values.
        editor.apply();
    }

    /** Stores a transaction of the server's log as the last recharge; null clears it. */
    public void setLastRecharge(JSONObject transaction) {
        // An empty object makes every optString below return "", which clears all five fields in
        // one write.
        JSONObject t = transaction == null ? new JSONObject() : transaction;
        prefs.edit().putString("lastProvider", t.optString("provider"))
                .putString("lastMobileNumber", t.optString("number"))
                .putString("lastAmount", t.optString("amount"))
                .putString("lastTime", t.optString("time"))
                .putString("lastStatus", t.optString("status")).apply();
    }

    public void setLoginData(String login, String username, String sessionId) {
        prefs.edit().putString("login", login).putString("username", username).putString("sessionId", sessionId).apply();
    }

    public void setBalance(String balance) {
        prefs.edit().putString("mainBalance", balance).apply();
    }

    public void setLastAmount(String amount) {
        // Shares the "lastAmount" key with setLastRecharge and overwrites only the amount of the
        // last recharge.
        prefs.edit().putString("lastAmount", amount).apply();
    }

    public String getUsername() { return get("username"); }
    public String getSessionId() { return get("sessionId"); }
    /** The retailer's display name, spoken in results. */
    public String getUserName() { return get("userName"); }
    public String getNews() { return get("news"); }
    public String getLanguage() { return get("language"); }
    public String getSaleTarget() { return get("saleTarget"); }
    public String getRemainingTarget() { return get("remainingTarget"); }
    public String getLastProvider() { return get("lastProvider"); }
    public String getLastMobileNumber() { return get("lastMobileNumber"); }
    public String getLastAmount() { return get("lastAmount"); }
    public String getLastTime() { return get("lastTime"); }
    public String getLastStatus() { return get("lastStatus"); }
    public String getMainBalance() { return get("mainBalance"); }
    public String getOtherWalletBalance() { return get("otherWalletBalance"); }
    public String getUseOtherWallet() { return get("useOtherWallet"); }
    public String getOperatorOffers() { return get("operatorOffers"); }
    public String getOperatorConfig() { return get("operatorConfig"); }
    public String getPinEnabled() { return get("pinEnabled"); }
    public String getTtsEnabled() { return get("ttsEnabled"); }
    public String getCustomerInfoUrl() { return get("customerInfoUrl"); }
    public String getDthHeavyRefreshUrl() { return get("dthHeavyRefreshUrl"); }
    public String getWhatsAppText() { return get("whatsAppText"); }
    public String getMobRoboEnabled() { return get("mobRoboEnabled"); }
    public String getPrepaidEnabled() { return get("prepaidEnabled"); }
    public String getDthEnabled() { return get("dthEnabled"); }
    public String getPostpaidEnabled() { return get("postpaidEnabled"); }
    public String getBroadbandEnabled() { return get("broadbandEnabled"); }
    public String getLandlineEnabled() { return get("landlineEnabled"); }
    public String getDatacardEnabled() { return get("datacardEnabled"); }
    public String getElectricityEnabled() { return get("electricityEnabled"); }
    public String getGasEnabled() { return get("gasEnabled"); }
    public String getDthConnectionEnabled() { return get("dthConnectionEnabled"); }
    public String getInsuranceEnabled() { return get("insuranceEnabled"); }
    public String getWaterEnabled() { return get("waterEnabled"); }
    public String getLoanEnabled() { return get("loanEnabled"); }
    public String getFastagEnabled() { return get("fastagEnabled"); }
    public String getLpgGasEnabled() { return get("lpgGasEnabled"); }

    /** True when the comma-separated services list names the service. */
    public boolean hasService(String service) {
        // Matches must be exact: "prepaid,dth" contains "dth", but "prepaid, dth" does not,
        // because the parts are not trimmed.
        return Arrays.asList(get("services").split(",")).contains(service);
    }

    public Settings getSettings() {
        try {
            // Reparsed on every call; an empty or malformed value lands in the catch and yields
            // settings with every flag false.
            return new Settings(new JSONObject(get("settings")));
        } catch (JSONException e) {
            return new Settings(new JSONObject());
        }
    }

    /** The retailer's feature settings. */
    public static class Settings {
        /**
         * Parsed settings object; each flag reads false when its key is missing or cannot be read
         * as a boolean, while the string "true" counts as true.
         */
        private final JSONObject data;

        Settings(JSONObject data) {
            this.data = data;
        }

        public boolean isIpaydmrkycmandatory() { return data.optBoolean("ipaydmrkycmandatory"); }
        public boolean isIsipaykycapproved() { return data.optBoolean("isipaykycapproved"); }
        public boolean isEnableutilities() { return data.optBoolean("enableutilities"); }
        public boolean isEnablewalletrecharge() { return data.optBoolean("enablewalletrecharge"); }
    }
}
