/*
 * Drives the home screen against the backend state exposed by the base class. It checks what a
 * first load shows, how a refresh and the payment screen's result reload it, where each tab leads,
 * and how server refusals are handled. Tests change the backend state or the stored profile before
 * opening home or between actions. They then wait for the asynchronous loads to settle before
 * asserting. Started screens are read from the home activity's shadow in the order the clicks
 * happened.
 */
package com.albevo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.albevo.activity.DthActivity;
import com.albevo.activity.LoginActivity;
import com.albevo.activity.MainActivity;
import com.albevo.activity.OperatorsActivity;
import com.albevo.activity.PrepaidActivity;
import com.albevo.activity.ReportServicesActivity;
import com.albevo.model.HomeTabBean;
import com.albevo.model.ItemData;
import com.albevo.usingupi.activity.UsingMobRobUPIActivity;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import cn.pedant.SweetAlert.SweetAlertDialog;
import in.co.eko.ekopay.EkoPayActivity;
import session.UserData;
import utils.AppConstants;

public class HomeFragmentTest extends AppTestBase {

    /**
     * Tests only the FLAG_NOT_TOUCHABLE bit, since other window flags share the same int; a set
     * bit means the window passes no touches on, which the tests expect only while a load runs.
     */
    private static boolean touchBlocked(Activity home) {
        return (home.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE) != 0;
    }

    @Test
    public void openShowsNewsBannersTargetsLastRechargeAndTabs() throws Exception {
        MainActivity home = openHome();
        assertEquals("Welcome! Extra 0.5% discount on Airtel prepaid this week.", text(home, R.id.marqueetext));
        assertEquals(2, ((ViewGroup) home.findViewById(R.id.banner_slider1)).getChildCount());
        assertEquals("Recharge & Pay Bills", text(home, R.id.textbox));
        // The target and remaining lines are checked together: 50000 less 49801.00 leaves 199, the
        // same amount the last-recharge card shows below.
        assertEquals("Sale Target: \u20B950000", text(home, R.id.saletarget));
        assertEquals("Remaining: \u20B949801.00", text(home, R.id.remainingtarget));
        assertEquals("Airtel", text(home, R.id.recharge_provider));
        assertEquals("9812345678", text(home, R.id.recharge_mn));
        assertEquals("\u20B9199", text(home, R.id.recharge_amount));
        // The card shows the time reformatted as weekday, day, month name, year and a 12-hour
        // clock; the next test shows that a value it cannot read is kept as it came.
        assertEquals("Tue 15 December 2026 10:30:AM", text(home, R.id.recharge_time));
        assertEquals(Color.parseColor("#259b24"), ((TextView) home.findViewById(R.id.recharge_status)).getCurrentTextColor());
        GridView grid = home.findViewById(R.id.gridviewtab);
        StringBuilder tabs = new StringBuilder();
        // Joins the tab titles in adapter order into one comma-terminated string, so a single
        // assertion checks both which tabs exist and their order; the trailing comma belongs to
        // the expected text.
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            tabs.append(((HomeTabBean) grid.getAdapter().getItem(i)).getTitle()).append(',');
        }
        assertEquals("Mob Robo UPI,Mobile,DTH,Postpaid,Electricity,Shop,Eko Pay,Talk to us,", tabs.toString());
    }

    @Test
    public void openAndRefreshApplyTheDisplayRules() throws Exception {
        // These changes are made before openHome so the very first load already sees them.
        profile().put("news", "x");
        backend.state().put("banners", new JSONArray());
        // log is the array held inside the backend state, so later writes to its entries reach the
        // next request without being put back.
        JSONArray log = backend.state().getJSONArray("transactions");
        log.getJSONObject(0).put("time", "yesterday");
        MainActivity home = openHome();
        // A news value of "x" leaves the marquee hidden instead of scrolling a single letter.
        assertFalse(shown(home, R.id.marqueetext));
        // With an empty banner list the slider still holds an image, built from the app logo
        // drawable, which is checked through the resource id it was created from.
        ImageView banner = (ImageView) ((ViewGroup) home.findViewById(R.id.banner_slider1)).getChildAt(0);
        assertEquals(R.drawable.logo, shadowOf(banner.getDrawable()).getCreatedFromResId());
        assertEquals("yesterday", text(home, R.id.recharge_time));

        // For the second round, a literal "null" time must blank the time field and a REFUND
        // status must turn the status text red.
        log.getJSONObject(0).put("time", "null").put("status", "REFUND");
        profile().put("news", "Holiday on Friday");
        // Straight after the refresh click, the loading indicator shows and the window refuses
        // touches; both are cleared once the reply has been applied, hence the wait before the
        // last checks.
        home.findViewById(R.id.refresh_fab).performClick();
        assertTrue(shown(home, R.id.aviLoadingIndicatorView));
        assertTrue(touchBlocked(home));
        waitFor(() -> !shown(home, R.id.aviLoadingIndicatorView));
        assertFalse(touchBlocked(home));
        assertEquals("Holiday on Friday", text(home, R.id.marqueetext));
        assertEquals("", text(home, R.id.recharge_time));
        assertEquals(Color.RED, ((TextView) home.findViewById(R.id.recharge_status)).getCurrentTextColor());
    }

    @Test
    public void refreshOfflineShowsTheNetworkDialogAndUnblocks() throws Exception {
        MainActivity home = openHome();
        // With no active network the refresh must end in the network_conn dialog and must leave
        // neither the indicator showing nor touches blocked.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        SweetAlertDialog dialog = alertAfter(() -> home.findViewById(R.id.refresh_fab).performClick());
        assertEquals(app.getString(R.string.network_conn), dialog.getContentText());
        assertFalse(shown(home, R.id.aviLoadingIndicatorView));
        assertFalse(touchBlocked(home));
    }

    @Test
    public void reportButtonOpensReports() throws Exception {
        MainActivity home = openHome();
        // The report button starts the reports screen, recognised by its action bar title.
        home.findViewById(R.id.fab_report).performClick();
        assertEquals("Reports", follow(home, ReportServicesActivity.class).getActionBar().getTitle().toString());
    }

    @Test
    public void eachTabOpensItsTarget() throws Exception {
        MainActivity home = openHome();
        // Each click is followed at once by a check of the next started screen, so this sequence
        // also pairs each tab title with its target.
        clickTab(home, "Mob Robo UPI");
        follow(home, UsingMobRobUPIActivity.class);
        clickTab(home, "Mobile");
        follow(home, PrepaidActivity.class);
        clickTab(home, "DTH");
        follow(home, DthActivity.class);
        clickTab(home, "Postpaid");
        // The Postpaid tab reuses the operators screen, titled for postpaid bills and listing just
        // one operator.
        OperatorsActivity operators = follow(home, OperatorsActivity.class);
        assertEquals("Postpaid Bill", operators.getTitle().toString());
        ListView list = contentList(operators);
        assertEquals("Airtel Postpaid", ((ItemData) list.getAdapter().getItem(0)).getText());
        assertEquals(1, list.getAdapter().getCount());
        clickTab(home, "Electricity");
        // Electricity is checked through the intent's extras alone: the type constant and the
        // title handed to the target screen.
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(AppConstants.TYPE_ELECTRICITY, intent.getStringExtra(AppConstants.EXTRA_TYPE));
        assertEquals("Electricity Bill", intent.getStringExtra(AppConstants.EXTRA_TITLE));
        clickTab(home, "Shop");
        // Shop opens the shop URL as the intent's data.
        assertEquals(AppConstants.URL_SHOP, shadowOf(home).getNextStartedActivity().getDataString());
        clickTab(home, "Talk to us");
        // Talk to us opens a chat link whose prefilled text ends with a retailer account number,
        // so the expected string depends on the signed-in retailer's data.
        assertEquals("https://api.whatsapp.com/send?phone=919800000000&text=Hello, I need help with my retailer account 9800000001",
                shadowOf(home).getNextStartedActivity().getData().toString());
    }

    @Test
    public void ekoTabStartsThePaymentScreenAndItsResultReloadsHome() throws Exception {
        MainActivity home = openHome();
        clickTab(home, "Eko Pay");
        // The Eko tab fetches keys from the server before starting the payment screen for a
        // result, so the start only appears after a wait.
        waitFor(() -> shadowOf(home).peekNextStartedActivityForResult() != null);
        Intent eko = shadowOf(home).getNextStartedActivityForResult().intent;
        assertEquals(EkoPayActivity.class.getName(), eko.getComponent().getClassName());
        assertEquals("cms", eko.getStringExtra("product"));
        assertEquals("Recharge Retailer", eko.getStringExtra("partner_name"));
        // 44 characters is the Base64 length of 32 bytes, the size of an HMAC-SHA256 digest; the
        // key is issued with its own timestamp, so only its length and the timestamp's presence
        // are fixed.
        assertEquals(44, eko.getStringExtra("secret_key").length());
        assertFalse(eko.getStringExtra("secret_key_timestamp").isEmpty());

        // Run with the same intent, the payment screen finishes during setup; its result code and
        // data are then fed back to home as the answer to the original request.
        EkoPayActivity pay = Robolectric.buildActivity(EkoPayActivity.class, eko).setup().get();
        assertTrue(pay.isFinishing());
        shadowOf(home).receiveResult(eko, shadowOf(pay).getResultCode(), shadowOf(pay).getResultIntent());
        // Even a RESULT_CANCELED result reloads home: the indicator shows right after the result
        // is received and goes away once the reload is done.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(pay).getResultCode());
        assertTrue(shown(home, R.id.aviLoadingIndicatorView));
        waitFor(() -> !shown(home, R.id.aviLoadingIndicatorView));
    }

    @Test
    public void ekoRefusalsShowAToastOrTheOopsDialog() throws Exception {
        MainActivity home = openHome();
        // With services set to "mrobo" the key request is refused, and home reports the refusal
        // text as a toast rather than starting the payment screen.
        profile().put("services", "mrobo");
        clickTab(home, "Eko Pay");
        waitFor(() -> "Eko pay is not enabled for this retailer".equals(ShadowToast.getTextOfLatestToast()));
        // An expired session on the Eko request only shows the oops dialog with the server's
        // message, unlike a refresh with an expired session, which the next test sends to login.
        retailer().put("sessionId", "expired");
        assertEquals("Session expired, please log in again", alertAfter(() -> clickTab(home, "Eko Pay")).getContentText());
    }

    @Test
    public void serverRefusalsOpenLoginOrShowTheirDialogs() throws Exception {
        MainActivity home = openHome();
        // otp and blocked both send the retailer back to login; follow consumes each started
        // intent, so the next round's wait sees a fresh start.
        for (String state : new String[]{"otp", "blocked"}) {
            retailer().put("state", state);
            home.findViewById(R.id.refresh_fab).performClick();
            waitFor(() -> shadowOf(home).peekNextStartedActivity() != null);
            follow(home, LoginActivity.class);
        }
        // call gives a dialog titled CALL with the server's message, suspended shows its message,
        // and an unrecognised state such as frozen falls back to the app's generic server string.
        retailer().put("state", "call");
        SweetAlertDialog call = alertAfter(() -> home.findViewById(R.id.refresh_fab).performClick());
        assertEquals("CALL", call.getTitleText());
        assertEquals("Please call support on 1800 200 1234", call.getContentText());
        retailer().put("state", "suspended");
        assertEquals("Your account is suspended", alertAfter(() -> home.findViewById(R.id.refresh_fab).performClick()).getContentText());
        retailer().put("state", "frozen");
        assertEquals(app.getString(R.string.server), alertAfter(() -> home.findViewById(R.id.refresh_fab).performClick()).getContentText());

        // A refresh with an expired session starts login, repeats the server's message in a toast,
        // clears the stored session id to an empty string and finishes home.
        retailer().put("sessionId", "expired");
        home.findViewById(R.id.refresh_fab).performClick();
        waitFor(() -> shadowOf(home).peekNextStartedActivity() != null);
        follow(home, LoginActivity.class);
        assertEquals("Session expired, please log in again", ShadowToast.getTextOfLatestToast());
        assertEquals("", new UserData(app).getSessionId());
        assertTrue(home.isFinishing());
    }
}
