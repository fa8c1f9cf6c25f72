/*
 * Posts a customer-info request and maps the reply to three codes. SUCCESS passes the data object
 * as JSON text. An ERROR status stays "ERROR", and every other status becomes "FAILED"; both carry
 * the server message.
 */
package rd;

import android.content.Context;

import java.util.Map;

import listener.RechargeListener2;
import utils.ServerRequest;

/** DTH customer info: "SUCCESS" with the body, "FAILED" with a refusal, "ERROR" with a failure. */
public class CustomerInfoSender extends ServerRequest {

    private CustomerInfoSender(Context context) {
        super(context);
    }

    public static CustomerInfoSender getInstance(Context context) {
        return new CustomerInfoSender(context);
    }

    public void sendRequest(final RechargeListener2 listener, String url, Map<String, String> params) {
        post(url, params, (status, message, data) -> {
            if (status.equals("SUCCESS")) {
                listener.onServerResponse("SUCCESS", data.toString());
            } else {
                // For example, the statuses "FAILED" and "INVALID" both reach the listener as
                // "FAILED".
                listener.onServerResponse(status.equals("ERROR") ? "ERROR" : "FAILED", message);
            }
        });
    }
}
