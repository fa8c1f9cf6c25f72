/*
 * Posts the payment-key request and flattens the reply into two codes. "100" carries the whole
 * data object as JSON text for the caller to parse, and "101" carries the server message for any
 * non-SUCCESS status.
 */
package api;

import android.content.Context;

import java.util.Map;

import listener.RechargeListener2;
import utils.ServerRequest;

/** Eko payment keys: "100" with the reply's JSON, or "101" with the error text. */
public class EkoSecretApi extends ServerRequest {

    private EkoSecretApi(Context context) {
        super(context);
    }

    public static EkoSecretApi getInstance(Context context) {
        return new EkoSecretApi(context);
    }

    public void request(final RechargeListener2 listener, String url, Map<String, String> params) {
        post(url, params, (status, message, data) -> {
            if (status.equals("SUCCESS")) {
                listener.onServerResponse("100", data.toString());
            } else {
                listener.onServerResponse("101", message);
            }
        });
    }
}
