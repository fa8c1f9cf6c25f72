/*
 * Drives the DTH recharge screen end to end: each test opens home, taps the DTH tab, follows into
 * DthActivity and works it against the server's data. The tests cover the operator spinner and the
 * hints, buttons and input type each choice brings, and ID and amount checks. They also cover the
 * discount quote and its result, the PIN-screen route, customer info, heavy refresh and plan
 * picking. Expected strings, amounts and names come from the server's data file, so editing that
 * file changes what these tests must assert.
 */
package com.albevo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.text.InputType;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.albevo.activity.DthActivity;
import com.albevo.activity.MainActivity;
import com.albevo.model.ItemData;
import com.albevo.plan.activity.PlanActivity;
import com.albevo.secure.TransactionPinActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import cn.pedant.SweetAlert.SweetAlertDialog;
import utils.AppConstants;

public class DthActivityTest extends AppTestBase {

    private DthActivity openDth() throws Exception {
        MainActivity home = openHome();
        clickTab(home, "DTH");
        return follow(home, DthActivity.class);
    }

    /** Picks the spinner entry and waits for its hint. */
    private static void pick(DthActivity dth, int position, String hint) {
        ((Spinner) dth.findViewById(R.id.operator)).setSelection(position);
        // The selection is handled through the looper rather than at once, so the helper waits
        // until the number field's hint matches the picked operator's label.
        waitFor(() -> hint.equals(String.valueOf(field(dth, R.id.input_number).getHint())));
    }

    private static DthActivity tataPlay(DthActivity dth, String customerId) {
        // Position 1 is the operator labelled Subscriber ID; position 0 is the prompt.
        pick(dth, 1, "Subscriber ID");
        field(dth, R.id.input_number).setText(customerId);
        return dth;
    }

    @Test
    public void opensWithTitleNewsBalanceAndDthOperators() throws Exception {
        DthActivity dth = openDth();
        assertEquals("DTH Recharge", ((Toolbar) dth.findViewById(R.id.toolbar)).getTitle().toString());
        assertEquals("Welcome! Extra 0.5% discount on Airtel prepaid this week.", text(dth, R.id.marqueetext));
        assertEquals("\u20B91500.0", text(dth, R.id.balance));
        Spinner operators = dth.findViewById(R.id.operator);
        // Three entries: the prompt plus two operators. The server's operator list is longer,
        // since another test edits its entry at index 4.
        assertEquals(3, operators.getAdapter().getCount());
        assertEquals("Select Operator", ((ItemData) operators.getAdapter().getItem(0)).getText());
        assertEquals("Dish TV", ((ItemData) operators.getAdapter().getItem(2)).getText());
    }

    @Test
    public void pickedOperatorSetsLimitsAndItsButtons() throws Exception {
        DthActivity dth = openDth();
        pick(dth, 1, "Subscriber ID");
        // Entry 1 shows all three helper buttons, while entry 2 keeps only the plan button and
        // switches the number field to plain text input.
        assertTrue(shown(dth, R.id.mdi_dthplan) && shown(dth, R.id.mdi_customerinfo) && shown(dth, R.id.mdi_dthheavy));
        pick(dth, 2, "Viewing Card Number");
        assertTrue(shown(dth, R.id.mdi_dthplan));
        assertFalse(shown(dth, R.id.mdi_customerinfo) || shown(dth, R.id.mdi_dthheavy));
        // This compares the whole input type, so any added flag would fail it.
        assertEquals(InputType.TYPE_CLASS_TEXT, field(dth, R.id.input_number).getInputType());
    }

    @Test
    public void checksOperatorCustomerIdAndAmount() throws Exception {
        DthActivity dth = openDth();
        // With no operator picked, the recharge button raises an alert rather than an inline
        // error.
        assertEquals("Please select an operator", alertAfter(() -> dth.findViewById(R.id.recharge).performClick()).getContentText());
        tataPlay(dth, "123");
        // A three-digit ID fails the operator's length check as soon as it is typed, without
        // pressing recharge.
        assertEquals("invalid Subscriber ID", text(dth, R.id.errorNumber));
        assertTrue(shown(dth, R.id.errorNumber));
        field(dth, R.id.input_amount).setText("50");
        // 50 is outside the operator's amount range and 350 is inside it. The button label then
        // echoes the amount after two spaces and the rupee sign.
        assertTrue(shown(dth, R.id.errorinputAmount));
        field(dth, R.id.input_amount).setText("350");
        assertFalse(shown(dth, R.id.errorinputAmount));
        assertEquals("Recharge  \u20B9350", text(dth, R.id.recharge));
        field(dth, R.id.input_amount).setText("0");
        // Typing 0 empties the field, so a zero amount can't stay entered. Pressing recharge with
        // a valid ID and an empty amount then gives the invalid Amount error.
        assertEquals("", field(dth, R.id.input_amount).getText().toString());
        field(dth, R.id.input_number).setText("1234567890");
        dth.findViewById(R.id.recharge).performClick();
        assertEquals("invalid Amount", text(dth, R.id.errorinputAmount));
        assertTrue(shown(dth, R.id.errorinputAmount));
        // an amount that is no number asks for no quote
        field(dth, R.id.input_amount).setText(".");
        // settle waits for any request thread to end. An unchanged latest dialog shows that no
        // alert appeared either.
        Dialog before = ShadowDialog.getLatestDialog();
        dth.findViewById(R.id.recharge).performClick();
        settle();
        assertEquals(before, ShadowDialog.getLatestDialog());
    }

    @Test
    public void rechargeConfirmsTheQuoteThenShowsSavesAndSpeaksTheResult() throws Exception {
        DthActivity dth = tataPlay(openDth(), "1234567890");
        field(dth, R.id.input_amount).setText("350");
        Dialog quote = confirmRecharge(dth);
        assertEquals("DTH Number : 1234567890", ((TextView) quote.findViewById(R.id.mn)).getText().toString());
        // For 350 the quote gives an instant discount of 10.50, that is 3%, so the pay button
        // reads 339.50. After success the balance drops from 1500.0 by 339.50 to 1160.5.
        assertEquals("Instant Discount : 10.50", ((TextView) quote.findViewById(R.id.dis)).getText().toString());
        assertEquals("Pay 339.50", ((TextView) quote.findViewById(R.id.recharge_btn)).getText().toString());
        SweetAlertDialog result = newestAlert();
        assertEquals("SUCCESS", result.getTitleText());
        assertEquals("\u20B91160.5", text(dth, R.id.balance));
        // A successful recharge clears the customer ID field.
        assertEquals("", field(dth, R.id.input_number).getText().toString());
        assertEquals("Dear Ravi Kumar, your recharge is Success.", spoken());
    }

    @Test
    public void pinRechargeGoesThroughThePinScreen() throws Exception {
        // Turning pinEnabled on in the server state before opening makes the confirm step start
        // TransactionPinActivity instead of recharging directly.
        profile().put("pinEnabled", "true");
        DthActivity dth = tataPlay(openDth(), "1234567890");
        field(dth, R.id.input_amount).setText("350");
        confirmRecharge(dth);
        // peekNextStartedActivity leaves the intent queued, so follow can still take it.
        waitFor(() -> shadowOf(dth).peekNextStartedActivity() != null);
        Intent handed = shadowOf(dth).peekNextStartedActivity();
        assertEquals(AppConstants.PROVIDER_DTH, handed.getStringExtra(AppConstants.EXTRA_TYPE));
        assertEquals("", handed.getStringExtra(AppConstants.PARAM_FIELD_1));
        assertEquals("0", handed.getStringExtra(AppConstants.PARAM_FIELD_11));
        // endsWith checks only the icon's file path, not whatever comes before it.
        assertTrue(handed.getStringExtra(AppConstants.EXTRA_ICON).endsWith("img/TS.png"));
        TransactionPinActivity pin = follow(dth, TransactionPinActivity.class);
        // The PIN screen's summary puts operator, number and amount on separate lines.
        assertEquals("Operator : Tata Play\nDTH Number : 1234567890\nAmount \u20B9350", text(pin, R.id.summary));
        field(pin, R.id.pin).setText("4321");
        pin.findViewById(R.id.submit).performClick();
        // Once the PIN screen finishes, the result reaches the DTH screen, which shows the same
        // 1160.5 balance and speaks the same line as a direct recharge.
        waitFor(pin::isFinishing);
        assertEquals("\u20B91160.5", text(dth, R.id.balance));
        assertEquals("Dear Ravi Kumar, your recharge is Success.", spoken());
    }

    @Test
    public void customerInfoFillsOrHidesTheCard() throws Exception {
        DthActivity dth = tataPlay(openDth(), "1234567890");
        dth.findViewById(R.id.mdi_customerinfo).performClick();
        // Customer info loads from a request, so waiting on the name line makes sure the card's
        // other fields are filled before they are checked.
        waitFor(() -> text(dth, R.id.CustomerName).equals("Name : Sunil Verma"));
        assertTrue(shown(dth, R.id.card_view));
        assertEquals("=> Plan Name : Family HD", text(dth, R.id.planname));
        assertEquals("=> NextRechargeDate : 2027-01-05", text(dth, R.id.nextrechargedate));
        assertEquals("=> MonthlyRecharge (\u20b9) : 350", text(dth, R.id.planmonthlyrecharge));
        // An ID the server has no record for hides the card again rather than raising an alert.
        field(dth, R.id.input_number).setText("1111111111");
        dth.findViewById(R.id.mdi_customerinfo).performClick();
        waitFor(() -> !shown(dth, R.id.card_view));
    }

    @Test
    public void customerInfoRefusalsAndFailuresShowTheirDialogs() throws Exception {
        DthActivity dth = tataPlay(openDth(), "1234567890");
        // After this change to the custinfo value of operator index 4, the server answers with a
        // failure message, which the screen shows as an ERROR alert.
        backend.state().getJSONArray("operators").getJSONObject(4).put("custinfo", "TSKY");
        SweetAlertDialog failed = alertAfter(() -> dth.findViewById(R.id.mdi_customerinfo).performClick());
        assertEquals(SweetAlertDialog.ERROR_TYPE, failed.getAlertType());
        assertEquals("No customer info for code TPLAY", failed.getContentText());
        // With the server stopped, the next request becomes ServerRequest's network ERROR, which
        // the screen shows as a WARNING alert. The server is started again before the test ends
        // because @After stops it.
        backend.stop();
        SweetAlertDialog error = alertAfter(() -> dth.findViewById(R.id.mdi_customerinfo).performClick());
        assertEquals(SweetAlertDialog.WARNING_TYPE, error.getAlertType());
        assertTrue(error.getContentText().startsWith("Could not reach the server"));
        backend.start();
    }

    @Test
    public void heavyRefreshShowsTheRecordsDescription() throws Exception {
        DthActivity dth = tataPlay(openDth(), "1234567890");
        SweetAlertDialog done = alertAfter(() -> dth.findViewById(R.id.mdi_dthheavy).performClick());
        assertEquals("Success", done.getTitleText());
        assertEquals("Heavy refresh sent to Sunil Verma's box 1234567890", done.getContentText());
        field(dth, R.id.input_number).setText("1111111111");
        dth.findViewById(R.id.mdi_dthheavy).performClick();
        // For an unknown box no alert follows: the latest dialog stays the progress dialog, which
        // is dismissed once the reply arrives.
        Dialog progress = ShadowDialog.getLatestDialog();
        waitFor(() -> !progress.isShowing());
        assertEquals(progress, ShadowDialog.getLatestDialog());
    }

    @Test
    public void dthPlanPickFillsTheAmount() throws Exception {
        DthActivity dth = tataPlay(openDth(), "1234567890");
        dth.findViewById(R.id.mdi_dthplan).performClick();
        // No wait comes before the peek, so the plan screen is started during the click itself.
        Intent handed = shadowOf(dth).peekNextStartedActivity();
        assertEquals(AppConstants.PLAN_TYPE_DTH, handed.getStringExtra(AppConstants.EXTRA_PLAN_TYPE));
        assertEquals("Tata Play", handed.getStringExtra(AppConstants.EXTRA_OPERATOR_NAME));
        assertEquals("1234567890", handed.getStringExtra(AppConstants.EXTRA_MOBILE_NUMBER));
        PlanActivity plans = follow(dth, PlanActivity.class);
        ListView list = contentList(plans);
        // The two plans arrive from a request. Picking row 0 finishes the plan screen and writes
        // that plan's amount, 350, into the DTH amount field.
        waitFor(() -> list.getAdapter().getCount() == 2);
        list.performItemClick(null, 0, 0);
        assertTrue(plans.isFinishing());
        assertEquals("350", field(dth, R.id.input_amount).getText().toString());
    }
}
