/*
 * Posts a money-transfer status request and relays the server's status and message to the listener
 * as they come; the reply data is not used, and callers interpret the codes themselves.
 */
package services;

import android.content.Context;

import java.util.Map;

import listener.RechargeListener2;
import utils.ServerRequest;

/** Money-transfer status: the server's code and message as they come. */
public class CartApi extends ServerRequest {

    private CartApi(Context context) {
        super(context);
    }

    public static CartApi getInstance(Context context) {
        return new CartApi(context);
    }

    public void request(final RechargeListener2 listener, String url, Map<String, String> params) {
        post(url, params, (status, message, data) -> listener.onServerResponse(status, message));
    }
}
