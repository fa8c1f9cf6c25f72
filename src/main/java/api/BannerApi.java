/*
 * Posts a banner request. On a SUCCESS reply it replaces BannerStore.bannerList with one Banner
 * per URL in the reply's "banners" array, then reports "899" with the server message. Any other
 * status is passed through unchanged with its message.
 */
package api;

import android.content.Context;

import org.json.JSONArray;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import listener.RechargeListener2;
import store.BannerStore;
import utils.ServerRequest;

/** Banners: fills BannerStore.bannerList, then answers "899". */
public class BannerApi extends ServerRequest {

    private BannerApi(Context context) {
        super(context);
    }

    public static BannerApi getInstance(Context context) {
        return new BannerApi(context);
    }

    public void request(final RechargeListener2 listener, String url, Map<String, String> params) {
        post(url, params, (status, message, data) -> {
            if (status.equals("SUCCESS")) {
                List<BannerStore.Banner> banners = new ArrayList<>();
                JSONArray urls = data.getJSONArray("banners");
                for (int i = 0; i < urls.length(); i++) {
                    banners.add(new BannerStore.Banner(urls.getString(i)));
                }
                // Assigned only after the loop ends: an empty "banners" array leaves an empty
                // list, while a missing one throws before the old list is replaced.
                BannerStore.bannerList = banners;
                listener.onServerResponse("899", message);
            } else {
                listener.onServerResponse(status, message);
            }
        });
    }
}
