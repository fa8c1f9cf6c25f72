package api;

import android.content.Context;

import java.util.Map;

import listener.RechargeListener2;
import session.UserData;
import store.BannerStore;
import utils.AppConstants;
import utils.ServerRequest;

/** Home data: the retailer's data, last recharge, operators and provider types. */
public class HomeDataApi extends ServerRequest {

    private HomeDataApi(Context context) {
        super(context);
    }

    public static HomeDataApi getInstance(Context context) {
        return new HomeDataApi(context);
    }

    /** With store set, a SUCCESS reply is kept in UserData and BannerStore before the listener hears it. */
    public void request(final RechargeListener2 listener, String username, String format, final boolean store,
                        String url, Map<String, String> params) {
        final UserData userData = new UserData(context);
        params.put(AppConstants.PARAM_USERNAME, username);
        params.put(AppConstants.PARAM_SESSION_ID, userData.getSessionId());
        params.put(AppConstants.PARAM_FORMAT, format);
        post(url, params, (status, message, data) -> {
            if (status.equals("SUCCESS") && store) {
                userData.save(data.getJSONObject("user"));
                userData.setLastRecharge(data.optJSONObject("lastrecharge"));
                BannerStore.load(data);
            }
            listener.onServerResponse(status, message);
        });
    }
}
