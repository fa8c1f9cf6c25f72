package utils;

import android.content.Context;

import store.BannerStore;

public class SessionHelper {
    public SessionHelper(Context context) {
    }

    /** "true" when the provider type asks for the transaction PIN, else "false". */
    public static String getPinSetting(String providerType) {
        for (BannerStore.ProviderType type : BannerStore.providerTypeList) {
            if (type.getProvidertype().equals(providerType)) {
                return type.getPinrequired();
            }
        }
        return "false";
    }
}
