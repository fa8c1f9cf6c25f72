/*
 * Posts for the transaction log and, on SUCCESS, stores the first entry of the "transactions"
 * array as the last recharge. It then passes the status and message on unchanged.
 */
package api;

import android.content.Context;

import java.util.Map;

import listener.RechargeListener2;
import session.UserData;
import utils.ServerRequest;

/** Transaction log (newest first): the newest is kept as the last recharge. */
public class TransactionLogApi extends ServerRequest {

    private TransactionLogApi(Context context) {
        super(context);
    }

    public static TransactionLogApi getInstance(Context context) {
        return new TransactionLogApi(context);
    }

    public void request(final RechargeListener2 listener, String url, Map<String, String> params) {
        post(url, params, (status, message, data) -> {
            if (status.equals("SUCCESS")) {
                // optJSONObject(0) gives null for an empty log, which setLastRecharge turns into
                // five cleared fields.
                new UserData(context).setLastRecharge(data.getJSONArray("transactions").optJSONObject(0));
            }
            listener.onServerResponse(status, message);
        });
    }
}
