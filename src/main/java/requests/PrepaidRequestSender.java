/*
 * Posts an operator lookup for a number. On SUCCESS it answers "OPCODE" with the data object as
 * JSON text, or with an empty string when the reply has no data. Any other status and its message
 * pass through.
 */
package requests;

import android.content.Context;

import java.util.Map;

import listener.RechargeListener2;
import utils.ServerRequest;

/** Operator lookup: "OPCODE" with {code, provider, state, opid}, or "" for an unknown series. */
public class PrepaidRequestSender extends ServerRequest {

    private PrepaidRequestSender(Context context) {
        super(context);
    }

    public static PrepaidRequestSender getInstance(Context context) {
        return new PrepaidRequestSender(context);
    }

    public void sendRequest(final RechargeListener2 listener, String url, Map<String, String> params) {
        post(url, params, (status, message, data) -> {
            if (status.equals("SUCCESS")) {
                listener.onServerResponse("OPCODE", data == null ? "" : data.toString());
            } else {
                listener.onServerResponse(status, message);
            }
        });
    }
}
