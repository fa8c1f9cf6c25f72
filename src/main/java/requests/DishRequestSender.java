package requests;

import android.content.Context;

import com.albevo.model.RechargeBean;

import java.util.Map;

import listener.PaymentListener;
import session.UserData;
import utils.AppConstants;
import utils.ServerRequest;

/**
 * Recharge: "RECHARGE" with the result, or "ERROR" with the server's message. After a result the
 * home screen is told, so that it reloads and fetches the log.
 */
public class DishRequestSender extends ServerRequest {

    private DishRequestSender(Context context) {
        super(context);
    }

    public static DishRequestSender getInstance(Context context) {
        return new DishRequestSender(context);
    }

    public void sendRequest(final PaymentListener listener, String url, Map<String, String> params) {
        post(url, params, (status, message, data) -> {
            if (status.equals("SUCCESS")) {
                RechargeBean bean = new RechargeBean(data.getString("status"), data.getString("balance"), data.getString("remark"));
                listener.onRechargeResult("RECHARGE", message, bean);
                if (AppConstants.homeListener != null) {
                    AppConstants.homeListener.onRechargeStatus(new UserData(context), bean, "log", data.optString("providertype"));
                }
            } else {
                listener.onRechargeResult("ERROR", message, null);
            }
        });
    }
}
