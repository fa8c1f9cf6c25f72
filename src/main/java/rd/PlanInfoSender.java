/*
 * Posts a plan or heavy-refresh request. On SUCCESS it hands the listener "DTHH" with the data
 * object as JSON text; on any other status it sends "ERROR" with the server message, so callers
 * test one code.
 */
package rd;

import android.content.Context;

import java.util.Map;

import listener.RechargeListener2;
import utils.ServerRequest;

/** DTH heavy refresh and plan lists: "DTHH" with the body, or "ERROR" with the message. */
public class PlanInfoSender extends ServerRequest {

    private PlanInfoSender(Context context) {
        super(context);
    }

    public static PlanInfoSender getInstance(Context context) {
        return new PlanInfoSender(context);
    }

    public void sendRequest(final RechargeListener2 listener, String url, Map<String, String> params) {
        post(url, params, (status, message, data) -> {
            if (status.equals("SUCCESS")) {
                listener.onServerResponse("DTHH", data.toString());
            } else {
                listener.onServerResponse("ERROR", message);
            }
        });
    }
}
