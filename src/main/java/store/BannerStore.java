/*
 * Keeps, in public static lists that any class can read or replace, the operators and provider
 * types parsed from the home-data reply, plus a banner list. load hands each JSON array to list,
 * which wraps every element in a thin view class. Operator and ProviderType keep the raw
 * JSONObject and read each field on demand, so a missing key gives the org.json default of an
 * empty string or zero rather than an error. SessionHelper.getPinSetting is one reader: it scans
 * providerTypeList for a matching type.
 */
package store;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

/** Lists from the server that every screen reads: operators, provider types and banners. */
public class BannerStore {
    public static List<Operator> operatorList = new ArrayList<>();
    public static List<ProviderType> providerTypeList = new ArrayList<>();
    public static List<Banner> bannerList = new ArrayList<>();

    /** Replaces the operator and provider-type lists with the home-data reply's. */
    public static void load(JSONObject data) {
        // Each call builds new lists and assigns them, so code still holding the old list
        // reference keeps seeing the old contents. A missing key gives an empty list, not null,
        // because optJSONArray's null is handled in list.
        operatorList = list(data.optJSONArray("operators"), Operator::new);
        providerTypeList = list(data.optJSONArray("providertypes"), ProviderType::new);
    }

    private static <T> List<T> list(JSONArray array, Function<JSONObject, T> wrap) {
        List<T> items = new ArrayList<>();
        // The null test sits in the loop condition, so an absent array ends the loop at once and
        // yields an empty list. An element that is not an object comes back from optJSONObject as
        // null and is still wrapped.
        for (int i = 0; array != null && i < array.length(); i++) {
            items.add(wrap.apply(array.optJSONObject(i)));
        }
        return items;
    }

    public static class Operator {
        private final JSONObject data;

        public Operator(JSONObject data) {
            this.data = data;
        }

        public String getProvidertype() { return data.optString("providertype"); }
        public String getIsenabled() { return data.optString("isenabled"); }
        public String getProvidercode() { return data.optString("providercode"); }
        public String getProvidername() { return data.optString("providername"); }
        public String getProvidericon() { return data.optString("providericon"); }
        public String getMnlabel() { return data.optString("mnlabel"); }
        /**
         * optInt gives 0 when the key is absent or its value can't be read as a number, so a limit
         * of 0 looks the same as a missing one.
         */
        public int getMnlengthmin() { return data.optInt("mnlengthmin"); }
        public int getMnlengthmax() { return data.optInt("mnlengthmax"); }
        public String getMndatatype() { return data.optString("mndatatype"); }
        public String getAmtlabel() { return data.optString("amtlabel"); }
        public int getMinamt() { return data.optInt("minamt"); }
        public int getMaxamt() { return data.optInt("maxamt"); }
    }

    public static class ProviderType {
        private final JSONObject data;

        public ProviderType(JSONObject data) {
            this.data = data;
        }

        public String getProvidertype() { return data.optString("providertype"); }
        public String getUsemainwallet() { return data.optString("usemainwallet"); }
        public String getPinrequired() { return data.optString("pinrequired"); }
    }

    public static class Banner {
        private final String bannerurl;

        public Banner(String bannerurl) {
            this.bannerurl = bannerurl;
        }

        public String getBannerurl() { return bannerurl; }
    }
}
