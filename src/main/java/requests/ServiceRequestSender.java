/*
 * Posts a discount-quote request and, on SUCCESS, answers "DIS" with the reply's data object as
 * JSON text. Any other status reaches the listener unchanged with the server message, so callers
 * tell the quote apart by its code.
 */
package requests;

import android.content.Context;

import java.util.Map;

import listener.RechargeListener2;
import utils.ServerRequest;

/** Discount quote: "DIS" with {amt, discount, returnonsurcharge, total}. */
public class ServiceRequestSender extends ServerRequest {

    private ServiceRequestSender(Context context) {
        super(context);
    }

    public static ServiceRequestSender getInstance(Context context) {
        return new ServiceRequestSender(context);
    }

    public void sendRequest(final RechargeListener2 listener, String url, Map<String, String> params) {
        post(url, params, (status, message, data) -> {
            if (status.equals("SUCCESS")) {
                listener.onServerResponse("DIS", data.toString());
            } else {
                listener.onServerResponse(status, message);
            }
        });
    }
}
