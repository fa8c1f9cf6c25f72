package callback;

import java.util.Map;

import session.UserData;

/** Told the status of a recharge made on another screen. */
public interface ActivityCallback {
    void onTransactionStatus(UserData userData, String status, String message, Map<String, String> response);
}
