/*
 * Base for Robolectric screen tests. Before each test it starts a BackendServer from its data file
 * and resets the static lists and listener slots that would otherwise carry over between tests;
 * after the test it stops the server. Helpers sign in through the real home-data request, open and
 * follow activities, click tabs and buttons, and read views, dialogs and speech. Requests run on
 * real threads while Robolectric's main looper stays paused, so every wait goes through waitFor,
 * which advances the looper and sleeps in turns until a condition holds or ten seconds pass.
 */
package com.albevo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.albevo.activity.MainActivity;
import com.albevo.model.HomeTabBean;
import com.albevo.model.ItemData;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowTextToSpeech;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.function.BooleanSupplier;

import api.HomeDataApi;
import backend.BackendServer;
import cn.pedant.SweetAlert.SweetAlertDialog;
import session.UserData;
import store.BannerStore;
import utils.AppConstants;

/** Runs each test against a fresh backend stand-in, signed in as its retailer. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected BackendServer backend;
    protected Application app;

    @Before
    public void startBackend() throws Exception {
        backend = new BackendServer(BackendServer.DATA_FILE);
        backend.start();
        app = RuntimeEnvironment.getApplication();
        // BannerStore and AppConstants keep static state for the whole JVM, so without this one
        // test's operators or listening screen would leak into the next.
        BannerStore.operatorList = new ArrayList<>();
        BannerStore.providerTypeList = new ArrayList<>();
        BannerStore.bannerList = new ArrayList<>();
        AppConstants.homeListener = null;
        AppConstants.ACTIVITY_LISTENER = null;
        AppConstants.ACTIVITY_CALLBACK = null;
    }

    @After
    public void stopBackend() {
        backend.stop();
    }

    protected JSONObject retailer() throws Exception {
        // Tests change the returned objects in place, for example putting pinEnabled into
        // profile(), before opening a screen, and expect the server to act on the change.
        return backend.state().getJSONObject("retailer");
    }

    protected JSONObject profile() throws Exception {
        return retailer().getJSONObject("profile");
    }

    /** What a sign-in leaves: the username and session id, and the home data it fetched. */
    protected void signIn() throws Exception {
        new UserData(app).setLoginData("true", retailer().getString("username"), retailer().getString("sessionId"));
        // A one-element array lets the lambda store the result code, since a local captured by a
        // lambda must be effectively final.
        String[] code = new String[1];
        HomeDataApi.getInstance(app).request((c, m) -> code[0] = c, retailer().getString("username"), "1", true,
                AppConstants.URL_HOME_DATA, new HashMap<>());
        // The callback runs on the main looper, which only waitFor advances, so reading the code
        // without waiting would find null.
        waitFor(() -> code[0] != null);
        assertEquals("SUCCESS", code[0]);
    }

    protected MainActivity openHome() throws Exception {
        signIn();
        // setup drives the activity through create, start and resume. settle then waits for any
        // requests it sent while opening.
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        settle();
        return home;
    }

    protected static void clickTab(MainActivity home, String title) {
        GridView grid = home.findViewById(R.id.gridviewtab);
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            if (((HomeTabBean) grid.getAdapter().getItem(i)).getTitle().equals(title)) {
                // Only the first tab with a matching title is clicked; its position also serves as
                // the row id.
                grid.performItemClick(null, i, i);
                return;
            }
        }
        throw new AssertionError("no tab " + title);
    }

    /** Opens the activity that the given one started last, as the system would. */
    @SuppressWarnings("unchecked")
    protected <T extends Activity> T follow(Activity from, Class<T> type) {
        // getNextStartedActivity takes the intent off the queue, so each start can be followed
        // once. Passing the intent to buildActivity gives the new screen the same extras.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    protected static void waitFor(BooleanSupplier condition) {
        // Ten-second limit. Each pass runs 50 ms of main-looper time, then sleeps 20 ms of real
        // time so request threads can progress. The condition is checked before the deadline, so
        // success on the last pass still counts.
        long deadline = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            if (condition.getAsBoolean()) return;
            if (System.currentTimeMillis() > deadline) fail("timed out");
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** Waits for the newest dialog to be an alert and returns it. */
    protected static SweetAlertDialog newestAlert() {
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof SweetAlertDialog);
        return (SweetAlertDialog) ShadowDialog.getLatestDialog();
    }

    /** Waits until every request has been answered and its reply handled. */
    protected static void settle() {
        // Matches threads by the name ServerRequest gives its workers. Once none is alive, one
        // more 50 ms idle runs the replies they posted.
        waitFor(() -> Thread.getAllStackTraces().keySet().stream().noneMatch(t -> t.getName().equals("server-request")));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
    }

    /** Runs the action, then waits for the alert it brings and returns it. */
    protected static SweetAlertDialog alertAfter(Runnable action) {
        // Remembering the previous dialog means the wait needs a new alert, so an alert already on
        // screen isn't taken for the one the action brings.
        Dialog before = ShadowDialog.getLatestDialog();
        action.run();
        waitFor(() -> ShadowDialog.getLatestDialog() != before && ShadowDialog.getLatestDialog() instanceof SweetAlertDialog);
        return (SweetAlertDialog) ShadowDialog.getLatestDialog();
    }

    /** The text of the last utterance of the newest speech engine. */
    protected static String spoken() {
        // Reads from whichever TextToSpeech instance was created last.
        return shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getLastSpokenText();
    }

    protected static EditText field(Activity screen, int id) {
        return screen.findViewById(id);
    }

    protected static String firstOperator(Activity screen) {
        // Position 0 of the operator spinner; on the DTH screen that entry is the Select Operator
        // prompt.
        return ((ItemData) ((Spinner) screen.findViewById(R.id.operator)).getAdapter().getItem(0)).getCode();
    }

    /** Asks for the quote and confirms it in the dialog. */
    protected static Dialog confirmRecharge(Activity screen) {
        Dialog before = ShadowDialog.getLatestDialog();
        screen.findViewById(R.id.recharge).performClick();
        // The click first brings up a quote dialog; its recharge_btn confirms, and the dialog is
        // returned so callers can read its lines.
        waitFor(() -> ShadowDialog.getLatestDialog() != before);
        Dialog quote = ShadowDialog.getLatestDialog();
        quote.findViewById(R.id.recharge_btn).performClick();
        return quote;
    }

    /** The list that a screen built in code shows as its content. */
    protected static ListView contentList(Activity screen) {
        // Expects the screen to have set a ListView as the first child of the content frame, as
        // the plan screen does in the DTH plan test.
        return (ListView) ((ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0);
    }

    protected static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    protected static boolean shown(Activity activity, int id) {
        // Only VISIBLE counts, so INVISIBLE and GONE both read as not shown.
        return activity.findViewById(id).getVisibility() == View.VISIBLE;
    }
}
