/*
 * Exercises the mobile recharge screen reached from the home screen's Mobile tab. It covers
 * operator lookup while a number is typed, the input checks, and the quote and result of a
 * recharge with and without a transaction PIN. It also covers taking a number from contacts and an
 * amount from the plans screen. Each test opens home first and keeps it in a field, so home can be
 * checked after the recharge has changed the backend. Lookups, quotes and results arrive
 * asynchronously, so most steps wait on what the screen shows before going on.
 */
package com.albevo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.albevo.activity.MainActivity;
import com.albevo.activity.PrepaidActivity;
import com.albevo.model.ItemData;
import com.albevo.plan.activity.PlanActivity;
import com.albevo.secure.TransactionPinActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import cn.pedant.SweetAlert.SweetAlertDialog;
import utils.AppConstants;

public class PrepaidActivityTest extends AppTestBase {
    /**
     * Set by openPrepaid so a test can look back at the home card after a recharge makes home
     * reload.
     */
    private MainActivity home;

    private PrepaidActivity openPrepaid() throws Exception {
        home = openHome();
        clickTab(home, "Mobile");
        return follow(home, PrepaidActivity.class);
    }

    /** Types a number and waits for the lookup to select its operator. */
    private static void typeNumber(PrepaidActivity prepaid, String number, String operator) {
        field(prepaid, R.id.input_prepaidnumber).setText(number);
        // Setting the text alone starts the lookup; the wait ends only when the spinner's first
        // entry holds the expected code and no dialog is still showing, so the next step does not
        // race the lookup.
        waitFor(() -> firstOperator(prepaid).equals(operator) && !ShadowDialog.getLatestDialog().isShowing());
    }

    /** Recharges an Airtel number with the amount, up to confirming the quote, and returns the quote. */
    private static Dialog rechargeAirtel(PrepaidActivity prepaid, String amount) {
        // The number is looked up first so the recharge goes to the AT operator that the lookup
        // selects.
        typeNumber(prepaid, "9812345678", "AT");
        field(prepaid, R.id.input_amount).setText(amount);
        return confirmRecharge(prepaid);
    }

    @Test
    public void opensWithTitleNewsBalanceAndPrepaidOperators() throws Exception {
        PrepaidActivity prepaid = openPrepaid();
        assertEquals("Mobile Recharge", ((Toolbar) prepaid.findViewById(R.id.toolbar)).getTitle().toString());
        assertEquals("Welcome! Extra 0.5% discount on Airtel prepaid this week.", text(prepaid, R.id.marqueetext));
        assertEquals("\u20B91500.0", text(prepaid, R.id.balance));
        // Four entries: a placeholder prompt at position 0 and the operators after it, with BSNL
        // last.
        Spinner operators = prepaid.findViewById(R.id.operator);
        assertEquals(4, operators.getAdapter().getCount());
        assertEquals("Select Operator", ((ItemData) operators.getAdapter().getItem(0)).getText());
        assertEquals("BSNL", ((ItemData) operators.getAdapter().getItem(3)).getText());
    }

    @Test
    public void typedNumberSelectsItsOperatorAndOffers() throws Exception {
        PrepaidActivity prepaid = openPrepaid();
        // An AT number shows both the R-offer and browse-plan icons; an RJ number hides R-offer
        // but keeps browse plans.
        typeNumber(prepaid, "9812345678", "AT");
        waitFor(() -> shown(prepaid, R.id.mdi_roffer));
        assertTrue(shown(prepaid, R.id.mdi_browseplan));
        assertEquals("8", spoken());
        typeNumber(prepaid, "7012345678", "RJ");
        waitFor(() -> !shown(prepaid, R.id.mdi_roffer));
        assertTrue(shown(prepaid, R.id.mdi_browseplan));
        // A single digit and a number from an unrecognised series both leave the operator code at
        // "0".
        typeNumber(prepaid, "7", "0");
        typeNumber(prepaid, "5512345678", "0");
    }

    @Test
    public void checksOperatorNumberAndAmount() throws Exception {
        PrepaidActivity prepaid = openPrepaid();
        // With no operator chosen, Recharge is stopped by a dialog.
        SweetAlertDialog noOperator = alertAfter(() -> prepaid.findViewById(R.id.recharge).performClick());
        assertEquals("Please select an operator", noOperator.getContentText());
        ((Spinner) prepaid.findViewById(R.id.operator)).setSelection(3);
        // After BSNL is chosen at position 3, a five-digit number shows the number error once the
        // check has run.
        field(prepaid, R.id.input_prepaidnumber).setText("12345");
        waitFor(() -> "invalid Mobile Number".equals(text(prepaid, R.id.errorprepaidNumber)));
        assertTrue(shown(prepaid, R.id.errorprepaidNumber));
        // 2500 is rejected and 1500 accepted, so the amount limit lies between them; an accepted
        // amount is written into the button label, with two spaces before the rupee sign.
        field(prepaid, R.id.input_amount).setText("2500");
        assertEquals("invalid Amount", text(prepaid, R.id.errorinputAmount));
        assertTrue(shown(prepaid, R.id.errorinputAmount));
        field(prepaid, R.id.input_amount).setText("1500");
        assertFalse(shown(prepaid, R.id.errorinputAmount));
        assertEquals("Recharge  \u20B91500", text(prepaid, R.id.recharge));
        // Typing 0 clears the field and resets the label to plain Recharge instead of showing an
        // amount error.
        field(prepaid, R.id.input_amount).setText("0");
        assertEquals("", field(prepaid, R.id.input_amount).getText().toString());
        assertEquals("Recharge", text(prepaid, R.id.recharge));
    }

    @Test
    public void rechargeConfirmsTheQuoteThenShowsSavesAndSpeaksTheResult() throws Exception {
        PrepaidActivity prepaid = openPrepaid();
        // For 249 the quote shows 6.23 off and 242.77 to pay; after confirming, the balance
        // becomes 1500.0 − 242.77 = 1257.23, the number field is cleared and the result is spoken.
        Dialog quote = rechargeAirtel(prepaid, "249");
        assertEquals("Instant Discount : 6.23", ((TextView) quote.findViewById(R.id.dis)).getText().toString());
        assertEquals("Payable Amount : 242.77", ((TextView) quote.findViewById(R.id.final_amt)).getText().toString());
        assertEquals("Pay 242.77", ((TextView) quote.findViewById(R.id.recharge_btn)).getText().toString());
        SweetAlertDialog result = newestAlert();
        assertEquals("SUCCESS", result.getTitleText());
        assertEquals(SweetAlertDialog.SUCCESS_TYPE, result.getAlertType());
        assertEquals("\u20B91257.23", text(prepaid, R.id.balance));
        assertEquals("", field(prepaid, R.id.input_prepaidnumber).getText().toString());
        assertEquals("Dear Ravi Kumar, your recharge is Success.", spoken());
        // the home screen reloads and its card shows this recharge from the log
        waitFor(() -> text(home, R.id.recharge_amount).equals("\u20B9249"));
        assertEquals("SUCCESS", text(home, R.id.recharge_status));
    }

    @Test
    public void lowBalanceRechargeFails() throws Exception {
        // A main balance of 100.00 is below what a 199 recharge costs, so the result is FAILED and
        // the balance shown stays at 100.0.
        profile().put("mainBalance", "100.00");
        PrepaidActivity prepaid = openPrepaid();
        rechargeAirtel(prepaid, "199");
        SweetAlertDialog result = newestAlert();
        assertEquals("FAILED", result.getTitleText());
        assertEquals(SweetAlertDialog.ERROR_TYPE, result.getAlertType());
        assertEquals("\u20B9100.0", text(prepaid, R.id.balance));
        assertEquals("Dear Ravi Kumar, your recharge is Failed.", spoken());
    }

    @Test
    public void pinRechargeGoesThroughThePinScreen() throws Exception {
        // With the PIN setting on, confirming the quote starts the PIN screen instead of paying;
        // that screen receives the prepaid provider type and "0" for field 8.
        profile().put("pinEnabled", "true");
        PrepaidActivity prepaid = openPrepaid();
        rechargeAirtel(prepaid, "199");
        waitFor(() -> shadowOf(prepaid).peekNextStartedActivity() != null);
        Intent handed = shadowOf(prepaid).peekNextStartedActivity();
        assertEquals(AppConstants.PROVIDER_PREPAID, handed.getStringExtra(AppConstants.EXTRA_TYPE));
        assertEquals("0", handed.getStringExtra(AppConstants.PARAM_FIELD_8));
        TransactionPinActivity pin = follow(prepaid, TransactionPinActivity.class);
        // The PIN screen sums up operator, number and amount; a wrong PIN leaves it open with the
        // server's message, and only the right one lets it finish.
        assertEquals("Operator : Airtel\nMobile Number : 9812345678\nAmount \u20B9199", text(pin, R.id.summary));
        field(pin, R.id.pin).setText("1111");
        assertEquals("Wrong transaction PIN", alertAfter(() -> pin.findViewById(R.id.submit).performClick()).getContentText());
        field(pin, R.id.pin).setText("4321");
        pin.findViewById(R.id.submit).performClick();
        waitFor(pin::isFinishing);
        // After the PIN screen closes, the result arrives as a toast; the balance drops by 1500.0
        // − 1305.98 = 194.02 for 199, a 4.98 discount, about the same 2.5% as 6.23 on 249.
        assertEquals("SUCCESS: Recharge of \u20B9199 to 9812345678 done", ShadowToast.getTextOfLatestToast());
        assertEquals("\u20B91305.98", text(prepaid, R.id.balance));
        assertEquals("Dear Ravi Kumar, your recharge is Success.", spoken());
    }

    @Test
    public void pickedContactLosesItsPrefixAndIsLookedUp() throws Exception {
        // Held in a one-element array so the provider below, registered once, returns whatever
        // number the test puts there later.
        String[] number = {"+91 98123-45678"};
        // The query ignores all its arguments and returns one row with a single NUMBER column, so
        // any contact URI resolves to number[0].
        ShadowContentResolver.registerProviderInternal(ContactsContract.AUTHORITY, new ContentProvider() {
            public boolean onCreate() { return true; }
            public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
                MatrixCursor cursor = new MatrixCursor(new String[]{ContactsContract.CommonDataKinds.Phone.NUMBER});
                cursor.addRow(new Object[]{number[0]});
                return cursor;
            }
            public String getType(Uri uri) { return null; }
            public Uri insert(Uri uri, ContentValues values) { return null; }
            public int delete(Uri uri, String selection, String[] args) { return 0; }
            public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
        });
        PrepaidActivity prepaid = openPrepaid();
        Uri contact = Uri.withAppendedPath(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, "1");
        // The contact button starts a pick for a result; the test answers it with a phone URI, and
        // the provider above supplies the number.
        prepaid.findViewById(R.id.mdi_clipboard_account).performClick();
        Intent pick = shadowOf(prepaid).getNextStartedActivityForResult().intent;
        shadowOf(prepaid).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(contact));
        // The +91 prefix, the space and the dash are dropped, leaving ten digits that are then
        // looked up like a typed number.
        assertEquals("9812345678", field(prepaid, R.id.input_prepaidnumber).getText().toString());
        waitFor(() -> firstOperator(prepaid).equals("AT"));
        // Replaying the same pick with 12345 gives a toast of the err_msg_number_contact string
        // followed by the number.
        number[0] = "12345";
        shadowOf(prepaid).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(contact));
        assertEquals(app.getString(R.string.err_msg_number_contact) + "12345", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void browsePlanPickFillsTheAmount() throws Exception {
        PrepaidActivity prepaid = openPrepaid();
        typeNumber(prepaid, "9812345678", "AT");
        waitFor(() -> shown(prepaid, R.id.mdi_browseplan));
        prepaid.findViewById(R.id.mdi_browseplan).performClick();
        // Browse plan hands the plan type and the typed number to the plan screen.
        Intent handed = shadowOf(prepaid).peekNextStartedActivity();
        assertEquals(AppConstants.PLAN_TYPE_BROWSE, handed.getStringExtra(AppConstants.EXTRA_PLAN_TYPE));
        assertEquals("9812345678", handed.getStringExtra(AppConstants.EXTRA_MOBILE_NUMBER));
        PlanActivity plans = follow(prepaid, PlanActivity.class);
        ListView list = contentList(plans);
        // The plan list loads asynchronously; once both plans show, clicking position 1 closes the
        // plan screen and puts 479 into the amount field.
        waitFor(() -> list.getAdapter().getCount() == 2);
        list.performItemClick(null, 1, 1);
        assertTrue(plans.isFinishing());
        assertEquals("479", field(prepaid, R.id.input_amount).getText().toString());
    }
}
