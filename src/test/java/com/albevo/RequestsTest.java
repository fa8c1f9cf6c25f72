/*
 * Calls three request helpers directly, without any screen, and checks the code and message each
 * hands to its callback. Callbacks run when the reply arrives, so each one writes into the shared
 * reply array. The test polls the array's first slot before asserting.
 */
package com.albevo;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.util.HashMap;
import java.util.Map;

import api.TransactionLogApi;
import requests.DishRequestSender;
import services.CartApi;
import session.UserData;
import utils.AppConstants;

public class RequestsTest extends AppTestBase {
    /**
     * Slot 0 holds the code or status a callback received and slot 1 its message; await watches
     * slot 0 only.
     */
    private final String[] reply = new String[2];

    private Map<String, String> session() throws Exception {
        Map<String, String> params = new HashMap<>();
        // Each request carries the retailer's current session id read from the backend state.
        params.put(AppConstants.PARAM_SESSION_ID, retailer().getString("sessionId"));
        return params;
    }

    private void await() {
        waitFor(() -> reply[0] != null);
    }

    @Test
    public void moneyStatusComesFromTheRetailersLimits() throws Exception {
        CartApi.getInstance(app).request((code, message) -> { reply[0] = code; reply[1] = message; }, AppConstants.URL_MONEY_STATUS, session());
        await();
        assertEquals("CALL", reply[0]);
        // The available figure is the limit less the used amount: 25000 − 4000 = 21000.
        assertEquals("Money transfer is active. Limit \u20B925000, used \u20B94000, available \u20B921000", reply[1]);
    }

    @Test
    public void fullLogKeepsTheNewestRechargeAsTheLast() throws Exception {
        Map<String, String> recharge = session();
        recharge.put(AppConstants.PARAM_OPERATOR, "RJ");
        recharge.put(AppConstants.PARAM_NUMBER, "7012345678");
        recharge.put(AppConstants.PARAM_AMOUNT, "239");
        DishRequestSender.getInstance(app).sendRequest((result, message, bean) -> reply[0] = bean.getStatus(), AppConstants.URL_RECHARGE, recharge);
        await();
        // Cleared so the second await waits for the log reply instead of returning on the
        // recharge's.
        reply[0] = null;
        TransactionLogApi.getInstance(app).request((code, message) -> reply[0] = code, AppConstants.URL_LOG_ALL, session());
        await();
        assertEquals("SUCCESS", reply[0]);
        // Fetching the full log stores the recharge just made as the last provider and amount; RJ
        // appears as Jio.
        assertEquals("Jio", new UserData(app).getLastProvider());
        assertEquals("239", new UserData(app).getLastAmount());
    }

    @Test
    public void unreadableReplyEndsInError() throws Exception {
        // An image path returns bytes that are not JSON, which the helper reports as ERROR with a
        // fixed message.
        CartApi.getInstance(app).request((code, message) -> { reply[0] = code; reply[1] = message; }, AppConstants.BASE_URL + "img/banner1.png", session());
        await();
        assertEquals("ERROR", reply[0]);
        assertEquals("Unreadable reply from the server", reply[1]);
    }
}
