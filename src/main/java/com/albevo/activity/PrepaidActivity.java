/*
 * Runs a prepaid mobile recharge screen. The user enters a number, an operator and an amount; the
 * code validates them, asks the server for a discount, shows a confirmation dialog, and then
 * either sends the recharge or passes it to a PIN screen. When the number field holds ten
 * characters, typed or filled from a picked contact, an operator lookup starts. Its reply arrives
 * in onServerResponse, which rebuilds the spinner with the matching operator first, and a spinner
 * selection reloads field limits and offer buttons from BannerStore and the session. The discount
 * reply also lands in onServerResponse and the recharge reply in onRechargeResult. Both update
 * shared fields such as operatorCode, the length and amount limits and the offer codes, so
 * validation uses the default limits until a spinner selection has run refreshHints.
 */
package com.albevo.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;
import android.text.Editable;
import android.text.Html;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import a9.AppLogger;
import cn.pedant.SweetAlert.SweetAlertDialog;
import requests.DishRequestSender;
import requests.PrepaidRequestSender;
import requests.ServiceRequestSender;
import callback.ActivityCallback;

import com.albevo.R;
import com.albevo.model.ItemData;
import com.albevo.model.RechargeBean;
import com.albevo.plan.activity.PlanActivity;
import com.albevo.secure.TransactionPinActivity;

import com.squareup.picasso.Picasso;

import adapter.OperatorAdapter;

import session.UserData;
import listener.PaymentListener;
import listener.RechargeListener2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;

import utils.AppConstants;
import utils.NetworkUtil;
import utils.SessionHelper;

import store.BannerStore;

import offer.OperatorOffer;

import org.json.JSONArray;
import org.json.JSONObject;

import lookup.OperatorCodeListener;

public class PrepaidActivity extends AppCompatActivity implements View.OnClickListener, PaymentListener,
        OperatorCodeListener, ActivityCallback, RechargeListener2, TextToSpeech.OnInitListener {
    public static final String TAG = PrepaidActivity.class.getSimpleName();

    private Toolbar toolbar;

    private EditText numField, amtField;
    private Button rechB;
    private Spinner operator;
    /**
     * pminf and aminf are the error labels that the validators show or hide under the number and
     * amount fields, and balanceText is the wallet label written by updateBalance.
     */
    private TextView pminf, aminf, marqueeText, balanceText;
    private ImageView operatorIcon;
    /**
     * Built non-cancelable in onCreate. lookupOperator and the direct path of startRecharge show
     * it, and every server callback hides it first.
     */
    private ProgressDialog progressDialog;


    private Context context;
    private UserData session;
    private SessionHelper prefs;
    /**
     * In onCreate all three point to this activity. rechargeListener receives the lookup and
     * discount replies, and paymentListener is handed to the recharge sender.
     */
    private RechargeListener2 rechargeListener;
    private PaymentListener paymentListener;
    private OperatorCodeListener operatorListener;


    /**
     * Picks which BannerStore.providerTypeList entry decides, in updateBalance, whether the main
     * or the other wallet balance is shown.
     */
    private String providerType = AppConstants.PROVIDER_PREPAID;

    /**
     * A value of "0" or empty means no operator is chosen, and isOperatorValid rejects it, as it
     * also rejects the name "Select Operator". Both are overwritten by spinner selection and by
     * selectOperator.
     */
    public String operatorCode = "";
    public String opername = "Select Operator";
    /**
     * Icon URL of the current operator. It is loaded into operatorIcon and the discount dialog and
     * is passed to the PIN screen as EXTRA_ICON.
     */
    private String operatoriconURL = "";
    private String extraCode="";
    private String extraLabel="";

    /**
     * Backing list of the spinner. Position 0 holds the operator passed to populateOperators, and
     * onItemSelected reads code, icon and name from it by position, so it must match the list the
     * adapter shows.
     */
    private ArrayList<ItemData> operators;

    private String serviceType = "MOBILE";
    /**
     * loadOperatorOffers fills these four. The code and name are sent to PlanActivity, and the two
     * info strings decide whether the browse-plan and offer buttons are visible.
     */
    public String offerCode = "";
    public String offerName = "";
    public String browsePlanInfo = "";
    public String rofferInfo = "";
    public List<OperatorOffer> operatorOffers;
    /**
     * Inclusive bounds for the trimmed number length and for the amount. They start at 1..10 and
     * 1..100000, and refreshHints replaces them with the selected operator's values.
     */
    private int iminlen = 1, imaxlen = 10;
    private int damin = 1, damax = 100000;
    /**
     * Error texts shown under the fields. refreshHints rebuilds them as "invalid " plus the
     * operator's field label.
     */
    private String iblankmsg = "invalid Prepaid Number";
    private String ablankmsg = "invalid Amount";

    /**
     * Created in onCreate with this activity as its init listener, configured in onInit, and
     * stopped and shut down in onDestroy.
     */
    private TextToSpeech tts;
    private ActivityCallback activityCallback;
    String alreadyselctedamount = "";

    /**
     * Refreshes the balance label for every status. It then speaks the result only for SUCCESS,
     * FAILED and REFUND, and only for the English and Hindi language constants; any other status
     * or language is silent.
     */
    @Override
    public void onTransactionStatus(UserData user, String status, String message, Map<String, String> response) {
        try {

            // Runs before the switch, so a status that matches no case, such as a pending one,
            // still refreshes the label.
            updateBalance();
            switch (status) {
                case "SUCCESS":
                    if (session.getLanguage().equals(AppConstants.LANGUAGE_ENGLISH)) {
                        String speakdata = getString(R.string.en_tts_sf) + " " + session.getUserName() + getString(R.string.en_tts_sf_end) + " Success.";
                        speakText(speakdata);
                    } else if (session.getLanguage().equals(AppConstants.LANGUAGE_HINDI)) {
                        String speakdata = getString(R.string.hi_tts_sf) + " " + session.getUserName() + getString(R.string.hi_tts_sf_middle) + " Success " + getString(R.string.hi_tts_sf_end);
                        speakText(speakdata);
                    }

                    break;

                case "FAILED":
                case "REFUND":
                    if (session.getLanguage().equals(AppConstants.LANGUAGE_ENGLISH)) {
                        String speakdata = getString(R.string.en_tts_sf) + " " + session.getUserName() + getString(R.string.en_tts_sf_end) + " Failed.";
                        speakText(speakdata);
                    } else if (session.getLanguage().equals(AppConstants.LANGUAGE_HINDI)) {
                        String speakdata = getString(R.string.hi_tts_sf) + " " + session.getUserName() + getString(R.string.hi_tts_sf_middle) + " Failed " + getString(R.string.hi_tts_sf_end);
                        speakText(speakdata);
                    }
                    break;
            }

        } catch (Exception e) {
            e.printStackTrace();
            AppLogger.getInstance().log(TAG + "  oRC");
            AppLogger.getInstance().recordException(e);

        }
    }


    /**
     * Requesting operator for entered mobile number
     */
    private void lookupOperator(final String number) {
        // The reply comes back through rechargeListener as onServerResponse with result "OPCODE",
        // which hides the progress dialog. When offline, only a warning dialog appears, and no
        // request or progress dialog is started.
        try {
            if (NetworkUtil.Companion.isConnected(context)) {
                progressDialog.setMessage(AppConstants.LOADING_MESSAGE);
                showProgress();
                // The lookup body holds only session id, number and source. The operator is
                // resolved by the server from the number.
                Map<String, String> dataSet = new HashMap<>();
                dataSet.put(AppConstants.PARAM_SESSION_ID, session.getSessionId());
                dataSet.put(AppConstants.PARAM_NUMBER, number);                 // mobile
                dataSet.put(AppConstants.PARAM_SOURCE, AppConstants.SOURCE_VALUE);
                PrepaidRequestSender.getInstance(context).sendRequest(rechargeListener, AppConstants.URL_OPERATOR_LOOKUP, dataSet);

            } else {
                new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(getString(R.string.oops))
                        .setContentText(getString(R.string.network_conn)).show();
            }

        } catch (Exception e) {
            AppLogger.getInstance().log(TAG);
            AppLogger.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    /**
     * Guarded so every server callback can call it, even for requests such as the discount query
     * that never showed the dialog.
     */
    private void hideProgress() {
        if (progressDialog.isShowing())
            progressDialog.dismiss();
    }


    /**
     * add Operators to spinner with saved icons
     */
    private void populateOperators(final String opcode, final String opname, final String opImage) {
        // Position 0 gets the given operator. After it come the enabled prepaid operators in
        // BannerStore order, skipping any whose code equals opcode so the chosen one is not listed
        // twice. For example, opcode "A" with stored prepaid operators B, A, C gives A, B, C. With
        // the placeholder "0", nothing is skipped and "Select Operator" heads the list.
        try {

            if (BannerStore.operatorList != null && !BannerStore.operatorList.isEmpty()) {


                operators = new ArrayList<>();
                operators.add(0, new ItemData(opcode, opname, opImage));


                int index = 1;
                for (int i = 0; i < BannerStore.operatorList.size(); i++) {
                    if (BannerStore.operatorList.get(i).getProvidertype().equals(AppConstants.PROVIDER_PREPAID)) {
                        // The enabled flag is a string compared with "true" exactly, so any other
                        // value, including different letter case, leaves the operator out.
                        if (BannerStore.operatorList.get(i).getIsenabled().equals("true")) {
                            if (!BannerStore.operatorList.get(i).getProvidercode().equals(opcode)) {
                                operators.add(index, new ItemData(BannerStore.operatorList.get(i).getProvidercode(), BannerStore.operatorList.get(i).getProvidername(), BannerStore.operatorList.get(i).getProvidericon()));
                                index++;
                            }
                        }
                    }

                }

                // A fresh adapter replaces the spinner's contents each time, over the same list
                // just assigned to operators, so positions in onItemSelected line up with what is
                // shown.
                OperatorAdapter dataAdapter = new OperatorAdapter(this, R.id.txt, operators);
                operator.setAdapter(dataAdapter);
            } else {
                // Without stored operators, only a one-entry placeholder list is built. The
                // spinner adapter is not replaced here, so whatever the spinner showed before
                // stays.
                operators = new ArrayList<>();
                operators.add(0, new ItemData("0", "Select Operator", "0"));
            }

        } catch (Exception e) {
            AppLogger.getInstance().log(TAG);
            AppLogger.getInstance().recordException(e);
            e.printStackTrace();
        }

    }

    /**
     * update input fields with operators parameters
     */
    private void refreshHints() {
        // Offers are reloaded first. Then every enabled operator whose code equals operatorCode
        // copies its number label, length limits, input type, amount label, amount limits and
        // error texts. There is no provider-type check, and a later duplicate entry overrides an
        // earlier one. When nothing matches, as for the placeholder "0", the previous limits and
        // messages stay.
        try {

            loadOperatorOffers(operatorCode);

            if (BannerStore.operatorList != null && !BannerStore.operatorList.isEmpty()) {


                for (int i = 0; i < BannerStore.operatorList.size(); i++) {
                    if (BannerStore.operatorList.get(i).getProvidercode().equals(operatorCode)) {
                        if (BannerStore.operatorList.get(i).getIsenabled().equals("true")) {

                            numField.setHint(BannerStore.operatorList.get(i).getMnlabel());
                            iminlen = BannerStore.operatorList.get(i).getMnlengthmin();
                            imaxlen = BannerStore.operatorList.get(i).getMnlengthmax();
                            // Only "ALPHANUMERIC" and "NUMERIC" change the keyboard type; any
                            // other data type keeps the current input type.
                            if (BannerStore.operatorList.get(i).getMndatatype().equals("ALPHANUMERIC")) {
                                numField.setInputType(InputType.TYPE_CLASS_TEXT);
                            } else if (BannerStore.operatorList.get(i).getMndatatype().equals("NUMERIC")) {
                                numField.setInputType(InputType.TYPE_CLASS_NUMBER);
                            }

                            amtField.setHint(BannerStore.operatorList.get(i).getAmtlabel());
                            damin = BannerStore.operatorList.get(i).getMinamt();
                            damax = BannerStore.operatorList.get(i).getMaxamt();

                            // For a label of "Mobile Number", the message becomes "invalid Mobile
                            // Number".
                            iblankmsg = "invalid " + BannerStore.operatorList.get(i).getMnlabel();
                            ablankmsg = "invalid " + BannerStore.operatorList.get(i).getAmtlabel();
                        }
                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
            AppLogger.getInstance().log(TAG);
            AppLogger.getInstance().recordException(e);
        }
    }

    /**
     * sending recharge request
     */
    private void startRecharge(final String number, final String amount, final String operatorCode, final String extracode,final String extralabel) {
        // There are two paths. When PIN entry applies, every detail is handed to
        // TransactionPinActivity and the form is cleared, with no request sent and no progress
        // shown here. Otherwise the recharge is posted directly and onRechargeResult later hides
        // the progress and reports the outcome. When offline, only a warning dialog is shown.
        try {
            if (NetworkUtil.Companion.isConnected(context)) {
                // Both flags are strings that must equal "true". If either holds any other value,
                // the direct request path is taken.
                if (SessionHelper.getPinSetting(AppConstants.PROVIDER_PREPAID).equals("true")
                        && session.getPinEnabled().equals("true")) {

                    String extracodeform = ""; String rechargeinfor = "";
                    // For operator "X", number "9876543210" and amount "199", this gives "Operator
                    // : X", "Mobile Number : 9876543210" and "Amount " plus CURRENCY plus "199" on
                    // three lines. It is passed as EXTRA_SUMMARY.
                    rechargeinfor = "Operator : " + opername + "\nMobile Number : " + number +"\nAmount " +AppConstants.CURRENCY + amount;


                    Intent intent = new Intent(context, TransactionPinActivity.class);
                    intent.putExtra(AppConstants.EXTRA_TYPE, AppConstants.PROVIDER_PREPAID);
                    intent.putExtra(AppConstants.PARAM_NUMBER, number);
                    intent.putExtra(AppConstants.PARAM_OPERATOR, operatorCode);
                    intent.putExtra(AppConstants.PARAM_AMOUNT, amount);
                    intent.putExtra(AppConstants.PARAM_EXTRA_INFO, "");
                    intent.putExtra(AppConstants.PARAM_EXTRA_CODE, extracode);
                    intent.putExtra(AppConstants.PARAM_EXTRA_LABEL, extralabel);
                    // On this screen the eight generic fields are all "0", and the extra info and
                    // remark are sent empty.
                    intent.putExtra(AppConstants.PARAM_FIELD_1, "0");
                    intent.putExtra(AppConstants.PARAM_FIELD_2, "0");
                    intent.putExtra(AppConstants.PARAM_FIELD_3, "0");
                    intent.putExtra(AppConstants.PARAM_FIELD_4, "0");
                    intent.putExtra(AppConstants.PARAM_FIELD_5, "0");
                    intent.putExtra(AppConstants.PARAM_FIELD_6, "0");
                    intent.putExtra(AppConstants.PARAM_FIELD_7, "0");
                    intent.putExtra(AppConstants.PARAM_FIELD_8, "0");
                    intent.putExtra(AppConstants.EXTRA_ICON, operatoriconURL);
                    intent.putExtra(AppConstants.EXTRA_SUMMARY, rechargeinfor);
                    intent.putExtra(AppConstants.EXTRA_REMARK, extracodeform);


                    ((Activity) context).startActivity(intent);
                    ((Activity) context).overridePendingTransition(R.anim.abc_anim_android_rl, R.anim.abc_anim);
                    // Clearing fires both text watchers. They hide the error labels and reset the
                    // recharge button label, so the form is blank when the user comes back from
                    // the PIN screen.
                    numField.setText("");
                    amtField.setText("");

                } else {


                    // Shown only on the direct path. onRechargeResult dismisses it when the reply
                    // arrives.
                    progressDialog.setMessage(AppConstants.LOADING_MESSAGE);
                    showProgress();
                    Map<String, String> dataSet = new HashMap<>();
                    dataSet.put(AppConstants.PARAM_SESSION_ID, session.getSessionId());
                    dataSet.put(AppConstants.PARAM_NUMBER, number);             // mobile
                    dataSet.put(AppConstants.PARAM_OPERATOR, operatorCode);        // operator
                    dataSet.put(AppConstants.PARAM_AMOUNT, amount);             // amount
                    dataSet.put(AppConstants.PARAM_EXTRA_CODE, extracode);
                    dataSet.put(AppConstants.PARAM_EXTRA_LABEL, extralabel);
                    dataSet.put(AppConstants.PARAM_SOURCE, AppConstants.SOURCE_VALUE);
                    DishRequestSender.getInstance(context).sendRequest(paymentListener, AppConstants.URL_RECHARGE, dataSet);
                }
            } else {
                new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(getString(R.string.oops))
                        .setContentText(getString(R.string.network_conn)).show();
            }

        } catch (Exception e) {
            e.printStackTrace();
            AppLogger.getInstance().log(TAG + "  oRC");
            AppLogger.getInstance().recordException(e);
        }

    }

    /**
     * Takes the first enabled prepaid operator whose code matches, makes it current, loads its
     * icon and rebuilds the spinner with it at position 0. The state argument is not read. An
     * unmatched code changes nothing. Exceptions here are only printed and not sent to AppLogger.
     */
    private void selectOperator(String opcode, String state) {

        try {

            if (BannerStore.operatorList != null && !BannerStore.operatorList.isEmpty()) {


                for (int i = 0; i < BannerStore.operatorList.size(); i++) {
                    if (BannerStore.operatorList.get(i).getProvidercode().equals(opcode) && BannerStore.operatorList.get(i).getProvidertype().equals(AppConstants.PROVIDER_PREPAID)) {
                        if (BannerStore.operatorList.get(i).getIsenabled().equals("true")) {


                                    operatorCode = BannerStore.operatorList.get(i).getProvidercode();
                                    opername = BannerStore.operatorList.get(i).getProvidername();
                                    operatoriconURL = BannerStore.operatorList.get(i).getProvidericon();
                                    Picasso.with(context).load(operatoriconURL).placeholder(R.drawable.tower_new).into(operatorIcon);

                            // The previous operator's offer code and name are dropped. They are
                            // filled again only when refreshHints runs loadOperatorOffers after a
                            // spinner selection.
                            offerCode = "";
                            offerName = "";
                            populateOperators(operatorCode, opername, operatoriconURL);
                            // Stops at the first match, so any later entry with the same code is
                            // ignored.
                            return;

                        }
                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * set balance to label
     */
    @SuppressLint("SetTextI18n")
    public void updateBalance() {
        // With provider types loaded, each entry whose type equals providerType sets the label
        // from its usemainwallet flag, so the last match wins; if none matches, the label stays
        // unchanged. Without them, the session's useOtherWallet flag decides, and there "true"
        // selects the other wallet. Values go through Double, so a whole balance of 250 shows as
        // CURRENCY plus "250.0". Any exception leaves the label as it was.
        try {


            if (BannerStore.providerTypeList != null && !BannerStore.providerTypeList.isEmpty()) {


                for (int i = 0; i < BannerStore.providerTypeList.size(); i++) {
                    if (BannerStore.providerTypeList.get(i).getProvidertype().equals(providerType)) {
                        if (BannerStore.providerTypeList.get(i).getUsemainwallet().equals("true"))
                            balanceText.setText(AppConstants.CURRENCY + Double.valueOf(session.getMainBalance()).toString());
                        else
                            balanceText.setText(AppConstants.CURRENCY + Double.valueOf(session.getOtherWalletBalance()).toString());

                    }
                }

            } else {
                if (session.getUseOtherWallet().equals("true"))
                    balanceText.setText(AppConstants.CURRENCY + Double.valueOf(session.getOtherWalletBalance()).toString());
                else
                    balanceText.setText(AppConstants.CURRENCY + Double.valueOf(session.getMainBalance()).toString());
            }


        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    private void focusView(final View view) {
        // The keyboard mode changes to always visible only when focus is actually granted. Callers
        // that want the keyboard hidden afterwards set the mode again.
        if (view.requestFocus()) {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }


    /**
     * Rebuilds operatorOffers from the session's JSON text on every call, and skips parsing when
     * that text is shorter than two characters. Each array element must have the keys operator,
     * code, simple and roffer. A missing key makes getString throw, which stops the loop and skips
     * the button updates through the catch below.
     */
    private void loadOperatorOffers(String opcode) {
        try {

            operatorOffers = new ArrayList<>();
            if (session.getOperatorOffers().length() > 1) {
                final JSONArray offerjson = new JSONArray(session.getOperatorOffers());
                for (int h = 0; h < offerjson.length(); h++) {
                    JSONObject offerObject = offerjson.getJSONObject(h);
                    OperatorOffer operatorOffer = new OperatorOffer();
                    operatorOffer.setOperator(offerObject.getString("operator"));
                    operatorOffer.setCode(offerObject.getString("code"));
                    operatorOffer.setSimple(offerObject.getString("simple"));
                    operatorOffer.setRoffer(offerObject.getString("roffer"));

                    operatorOffers.add(operatorOffer);
                }

            }
            // With at least one offer, every offer whose operator code equals opcode overwrites
            // the four fields, so the last match wins. When no offers were parsed, only the code
            // and name are reset, and the two buttons keep their current visibility.
            if (operatorOffers.size() > 0 && operatorOffers != null) {

                for (int i = 0; i < operatorOffers.size(); i++) {
                    if (operatorOffers.get(i).getOperatorCode().equals(opcode)) {
                        offerName = operatorOffers.get(i).getOperatorName();
                        offerCode = operatorOffers.get(i).getOperatorCode();
                        browsePlanInfo = operatorOffers.get(i).getPlanInfo();
                        rofferInfo = operatorOffers.get(i).getRofferInfo();
                    }
                }

                // The buttons react only when both code and name are non-empty. Each button is
                // then shown only if its own info string is non-empty, and both are hidden when no
                // offer matched.
                if (offerCode.length() > 0 && offerName.length() > 0) {

                    if (browsePlanInfo.length() > 0) {
                        findViewById(R.id.mdi_browseplan).setVisibility(View.VISIBLE);
                    } else {
                        findViewById(R.id.mdi_browseplan).setVisibility(View.GONE);
                    }

                    if (rofferInfo.length() > 0) {
                        findViewById(R.id.mdi_roffer).setVisibility(View.VISIBLE);
                    } else {
                        findViewById(R.id.mdi_roffer).setVisibility(View.GONE);
                    }
                } else {
                    findViewById(R.id.mdi_browseplan).setVisibility(View.GONE);
                    findViewById(R.id.mdi_roffer).setVisibility(View.GONE);
                }
            } else {
                offerCode = "";
                offerName = "";

            }

        } catch (Exception e) {
            e.printStackTrace();
            AppLogger.getInstance().log(TAG);
            AppLogger.getInstance().recordException(e);
        }
    }


    private void showProgress() {
        // The guard keeps a second request from calling show on a dialog that is already visible.
        if (!progressDialog.isShowing())
            progressDialog.show();
    }

    /**
     * One watcher class serves both fields, and the branch is chosen by the id of the view passed
     * to its constructor. It runs on every change, including programmatic setText calls elsewhere
     * in this activity.
     */
    private class FieldTextWatcher implements TextWatcher {
        View v;

        FieldTextWatcher(final View v) {
            this.v = v;
        }

        @Override
        public void beforeTextChanged(final CharSequence s, final int start, final int count, final int after) {
        }


        @SuppressLint("SetTextI18n")
        @Override
        public void onTextChanged(final CharSequence s, final int start, final int before, final int count) {

            switch (v.getId()) {


                case R.id.input_prepaidnumber:
                    try {
                        // Validation shows or hides the number error and moves focus to the number
                        // field. At exactly ten characters a lookup starts, and at one character
                        // the spinner is rebuilt with the placeholder first, so a new number
                        // starts unselected. Typing "9876543210" looks up on the tenth keystroke,
                        // and deleting back to "9" resets the list. A ten-character value set at
                        // once, as from a picked contact, also triggers the lookup.
                        if (!numField.getText().toString().trim().isEmpty()) {
                            isNumberValid();
                            String ntext = numField.getText().toString().toLowerCase(Locale.getDefault());
                            if (ntext.length() == 10) {
                                lookupOperator(ntext);
                            } else if (ntext.length() == 1) {
                                populateOperators("0", "Select Operator", "0");
                            }

                            // Speaks the last character after trimming. Because speakText flushes
                            // the queue, each keystroke cuts off the previous one.
                            char latestChar = numField.getText().toString().trim().charAt(numField.getText().toString().trim().length() - 1);
                            String latestCharAsString = String.valueOf(latestChar);
                            speakText(latestCharAsString);
                        } else {
                            // A cleared field only hides the error. The spinner and the limits are
                            // left as they were.
                            pminf.setVisibility(View.GONE);
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                        AppLogger.getInstance().log(TAG + "  input_pn");
                        AppLogger.getInstance().recordException(e);
                    }
                    break;

                case R.id.input_amount:
                    // After validation, an amount of exactly "0" is erased. That setText re-enters
                    // this watcher, whose empty branch hides the error and resets the button
                    // label. Any other amount labels the button: for "199" it reads the recharges
                    // text, two spaces, CURRENCY and "199". Values such as "00" or "0.5" are not
                    // erased.
                    if (!amtField.getText().toString().trim().isEmpty()) {
                        isAmountValid();
                        if (amtField.getText().toString().trim().equals("0")) {
                            amtField.setText("");
                        } else {
                            rechB.setText(getString(R.string.recharges) + "  " + AppConstants.CURRENCY + amtField.getText().toString().trim());
                        }
                        // the field may have just been cleared above
                        if (!amtField.getText().toString().trim().equals("")) {
                            char latestChar = amtField.getText().toString().trim().charAt(amtField.getText().toString().trim().length() - 1);
                            String latestCharAsString = String.valueOf(latestChar);
                            speakText(latestCharAsString);
                        }
                    } else {
                        aminf.setVisibility(View.GONE);
                        rechB.setText(getString(R.string.recharges));
                    }

                    break;

            }
        }

        @Override
        public void afterTextChanged(final Editable s) {
        }
    }


    @Override
    public void onAmountSelected(String amount, String activitytype, String browseplan) {
        try {
            if (amount != null && amount.length() > 0) {

                amtField.setText(amount);
                amtField.setSelection(amtField.length());
                focusView(amtField);
            }
        } catch (Exception e) {

            e.printStackTrace();
            AppLogger.getInstance().log(TAG);
            AppLogger.getInstance().recordException(e);
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The keyboard is set hidden here and again at the end of onCreate, because
        // focusView(numField) in between switches it to always visible; the last call wins, so the
        // screen opens without a keyboard.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_prepaid);
        context = PrepaidActivity.this;

        // The engine name comes from AppConstants.TTS_ENGINE. Language setup waits for the onInit
        // callback on this activity.
        tts = new TextToSpeech(getApplicationContext(), this, AppConstants.TTS_ENGINE);


        rechargeListener = this;
        paymentListener = this;
        operatorListener = this;
        activityCallback = this;
        // These static fields let other code reach this screen's callbacks. Each new instance
        // replaces the previous one, and onDestroy releases its own.
        AppConstants.ACTIVITY_LISTENER = this;
        AppConstants.ACTIVITY_CALLBACK = this;

        session = new UserData(context);
        prefs = new SessionHelper(context);

        // Non-cancelable, so a back press cannot dismiss it while a request is running.
        progressDialog = new ProgressDialog(this);
        progressDialog.setCancelable(false);


        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(getResources().getString(R.string.TITLE_MOBILE_HOME));
        setSupportActionBar(toolbar);
        // This works only after setSupportActionBar above; before it, getSupportActionBar returns
        // null.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);


        marqueeText = (TextView) findViewById(R.id.marqueetext);
        marqueeText.setSingleLine(true);


        marqueeText.setText(Html.fromHtml(session.getNews()));
        marqueeText.setSelected(true);

        balanceText = (TextView) findViewById(R.id.balance);
        // Must run after balanceText is assigned on the line above, because updateBalance writes
        // straight to it.
        updateBalance();

        operatorIcon = (ImageView) findViewById(R.id.icon);

        operator = (Spinner) findViewById(R.id.operator);

        numField = (EditText) findViewById(R.id.input_prepaidnumber);
        focusView(numField);

        pminf = (TextView) findViewById(R.id.errorprepaidNumber);

        amtField = (EditText) findViewById(R.id.input_amount);
        aminf = (TextView) findViewById(R.id.errorinputAmount);

        // The placeholder has code "0" and the current name ("Select Operator" on creation), so
        // isOperatorValid fails until a real operator is chosen.
        populateOperators("0", opername, "0");
        operator.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            // Copies code, icon and name from the operators entry at this position. It clears the
            // offer code and name and calls refreshHints, which reloads offers, limits, input type
            // and labels for the new operator.
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                try {
                    operatorCode = operators.get(position).getCode();
                    operatoriconURL = operators.get(position).getImageurl();
                    opername = operators.get(position).getText();
                    Picasso.with(context).load(operatoriconURL).placeholder(R.drawable.tower_new).into(operatorIcon);
                    offerCode = "";
                    offerName = "";
                    refreshHints();
                } catch (Exception e) {
                    AppLogger.getInstance().log(TAG);
                    AppLogger.getInstance().recordException(e);
                    e.printStackTrace();
                }
            }

            public void onNothingSelected(AdapterView<?> parent) {

            }
        });


        // Assigned before the watchers are added below, because the amount watcher writes to
        // rechB.
        rechB = (Button) findViewById(R.id.recharge);

        // All four clickable views share onClick, which branches on the view id.
        findViewById(R.id.recharge).setOnClickListener(this);
        findViewById(R.id.mdi_clipboard_account).setOnClickListener(this);
        findViewById(R.id.mdi_browseplan).setOnClickListener(this);
        findViewById(R.id.mdi_roffer).setOnClickListener(this);

        numField.addTextChangedListener(new FieldTextWatcher(numField));
        amtField.addTextChangedListener(new FieldTextWatcher(amtField));

        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);


    }

    @Override
    protected void onDestroy() {
        try {
            // stop halts any speech in progress, and shutdown releases the engine. Errors are only
            // printed, and the static listener cleanup below still runs.
            if (tts != null) {
                tts.stop();
                tts.shutdown();
            }
        } catch (Exception e) {

            e.printStackTrace();
        }
        if (AppConstants.ACTIVITY_LISTENER == this) AppConstants.ACTIVITY_LISTENER = null;
        if (AppConstants.ACTIVITY_CALLBACK == this) AppConstants.ACTIVITY_CALLBACK = null;
        super.onDestroy();
    }
    @Override
    public void onClick(final View view) {
        try {
            switch (view.getId()) {

                case R.id.mdi_clipboard_account:
                    try {
                        // Request code 1 is what onActivityResult checks. Both fields are cleared
                        // at once, before any contact is returned, so cancelling the picker leaves
                        // an empty form.
                        Intent intent = new Intent(Intent.ACTION_PICK, ContactsContract.CommonDataKinds.Phone.CONTENT_URI);
                        startActivityForResult(intent, 1);
                        numField.setText("");
                        amtField.setText("");
                    } catch (Exception e) {
                        e.printStackTrace();
                        AppLogger.getInstance().log(TAG + "  mdi_clipboard_account");
                        AppLogger.getInstance().recordException(e);
                    }
                    break;

                case R.id.mdi_browseplan:

                    try {
                        // The plan screen opens only for a number within the length limits;
                        // otherwise isNumberValid shows the error. The keyboard is hidden either
                        // way. The offer code and name come from loadOperatorOffers for the
                        // current operator.
                        if (isNumberValid()) {

                            Intent browseplanintent = new Intent(context, PlanActivity.class);
                            browseplanintent.putExtra(AppConstants.EXTRA_PLAN_SERVICE, AppConstants.PLAN_SERVICE_MOBILE);
                            browseplanintent.putExtra(AppConstants.EXTRA_PLAN_TYPE, AppConstants.PLAN_TYPE_BROWSE);
                            browseplanintent.putExtra(AppConstants.EXTRA_OPERATOR_CODE, offerCode);
                            browseplanintent.putExtra(AppConstants.EXTRA_OPERATOR_NAME, offerName);
                            browseplanintent.putExtra(AppConstants.EXTRA_MOBILE_NUMBER, numField.getText().toString().trim());

                            ((Activity) context).startActivity(browseplanintent);
                            ((Activity) context).overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                        }
                        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(amtField.getWindowToken(), 0);
                        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                    } catch (Exception e) {
                        e.printStackTrace();
                        AppLogger.getInstance().log(TAG + "  mdi_clipboard_account");
                        AppLogger.getInstance().recordException(e);
                    }
                    break;

                case R.id.mdi_roffer:

                    try {
                        // Same as browse plan but with PLAN_TYPE_ROFFER. It sends the same
                        // operator offer code, name and trimmed number.
                        if (isNumberValid()) {

                            Intent rofferintent = new Intent(context, PlanActivity.class);
                            rofferintent.putExtra(AppConstants.EXTRA_PLAN_SERVICE, AppConstants.PLAN_SERVICE_MOBILE);
                            rofferintent.putExtra(AppConstants.EXTRA_PLAN_TYPE, AppConstants.PLAN_TYPE_ROFFER);
                            rofferintent.putExtra(AppConstants.EXTRA_OPERATOR_CODE, offerCode);
                            rofferintent.putExtra(AppConstants.EXTRA_OPERATOR_NAME, offerName);
                            rofferintent.putExtra(AppConstants.EXTRA_MOBILE_NUMBER, numField.getText().toString().trim());

                            ((Activity) context).startActivity(rofferintent);
                            ((Activity) context).overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                        }
                        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(amtField.getWindowToken(), 0);
                        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                    } catch (Exception e) {
                        e.printStackTrace();
                        AppLogger.getInstance().log(TAG + "  mdi_clipboard_account");
                        AppLogger.getInstance().recordException(e);
                    }
                    break;

                case R.id.recharge:
                    try {
                        // The checks short-circuit in the order operator, number, amount, so only
                        // the first failure shows its message. Passing does not recharge yet: the
                        // discount reply, as "DIS" in onServerResponse, opens the confirmation
                        // dialog, and its pay button calls startRecharge.
                        if (isOperatorValid() && isNumberValid() && isAmountValid()) {

                            requestDiscount(amtField.getText().toString().trim(), operatorCode);


                        }

                        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(amtField.getWindowToken(), 0);
                        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                    } catch (Exception e) {
                        e.printStackTrace();
                        AppLogger.getInstance().log(TAG + "  rechclk()");
                        AppLogger.getInstance().recordException(e);
                    }
                    break;

            }
        } catch (Exception e) {
            e.printStackTrace();
            AppLogger.getInstance().log(TAG + "  onClk");
            AppLogger.getInstance().recordException(e);
        }
    }


    @Override
    public void onActivityResult(int reqCode, int resultCode, Intent data) {

        try {
            super.onActivityResult(reqCode, resultCode, data);

            // Only the contact picker's request code with RESULT_OK is handled. Cancelled picks
            // and other codes fall through silently.
            if (reqCode == 1 && resultCode == Activity.RESULT_OK) {

                Uri contactData = data.getData();
                Cursor c = context.getContentResolver().query(contactData, null, null, null, null);
                // The string "null" marks a cursor with no rows, and then the number field is left
                // untouched.
                String contactNumber = "null";
                if (c.moveToFirst())
                    contactNumber = c.getString(c.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                c.close();


                if (!contactNumber.equals("null")) {
                    contactNumber = contactNumber.replace(" ", "");
                    contactNumber = contactNumber.replace("-", "");

                    // Spaces and dashes are already gone at this point. For example, "098765
                    // 43210" becomes "09876543210", starts with "0" and sets "9876543210". "+91
                    // 98765-43210" becomes "+919876543210", whose first four characters are
                    // "+919", so the three-character rule sets "9876543210". The ten-character
                    // result then triggers the lookup through the number watcher.
                    if (contactNumber.length() > 8) {
                        String limit = contactNumber.substring(0, 1);
                        String limitthree = contactNumber.substring(0, 3);
                        String limitfour = contactNumber.substring(0, 4);

                        // strip a leading 0, +910 or +91 prefix from the picked number
                        if (limit.equals("0")) {

                            numField.setText(contactNumber.substring(1));
                        } else if (limitfour.equals("+910")) {
                            numField.setText(contactNumber.substring(4));
                        } else if (limitthree.equals("+91")) {
                            numField.setText(contactNumber.substring(3));
                        } else {
                            numField.setText(contactNumber);
                        }
                    } else {
                        // Numbers of eight characters or fewer are not used. A toast shows the
                        // error text followed by the cleaned number.
                        Toast.makeText(context, getString(R.string.err_msg_number_contact) + contactNumber, Toast.LENGTH_LONG).show();
                    }
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
            AppLogger.getInstance().log(TAG + "  oAR");
            AppLogger.getInstance().recordException(e);
        }

    }


    /**
     * Called with the operator response from lookupOperator()
     * and the discount response from requestDiscount()
     */
    @Override
    public void onServerResponse(final String result, final String message) {
        try {
            // Hides progress for every result, including the discount reply, whose request never
            // showed it.
            hideProgress();
            switch (result) {

                case "OPCODE":

                    try {
                    // A reply of "null", empty or "[]" is ignored without any message. Otherwise
                    // the object must carry code, provider, state and opid, or the inner catch
                    // swallows the failure. Only opid is matched against stored provider codes by
                    // selectOperator.
                    if (!message.equals("null") && !message.isEmpty() && !message.equals("[]")) {
                        final JSONObject mobOP = new JSONObject(message);

                        final String code = mobOP.getString("code");
                        final String provider = mobOP.getString("provider");
                        final String state = mobOP.getString("state");
                        final String opcd = mobOP.getString("opid");
                        selectOperator(opcd, state);
                    }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;


                case "DIS":
                    // All four keys must be present; a missing one throws to the outer catch,
                    // which logs it, and no dialog appears. The dialog shows the reply's discount
                    // and total, but takes the amount from the field.
                    final JSONObject dis = new JSONObject(message);
                    String amt = dis.getString("amt");
                    String discount = dis.getString("discount");
                    String returnonsurcharge = dis.getString("returnonsurcharge");
                    String total = dis.getString("total");

                    showDiscountDialog(amt,discount,total);



                    break;




                default:
                    // Every other result, including error results, gets the same generic server
                    // message.
                    final SweetAlertDialog errorDialog = new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE);
                    errorDialog.setTitleText(getString(R.string.oops));
                    errorDialog.setContentText(getString(R.string.server));
                    errorDialog.show();
                    break;
            }

        } catch (Exception e) {
            AppLogger.getInstance().log(TAG);
            AppLogger.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    /**
     * Called when the recharge request from startRecharge() returns its response
     */
    @Override
    public void onRechargeResult(String result, String message, RechargeBean rechargeBean) {
        try {
            // A "RECHARGE" result with a bean branches on the status. SUCCESS, PENDING, FAILED and
            // REFUND store the returned balance, and any other status only shows its remark. For
            // every status the fields are then cleared and the label refreshed. "ERROR" shows the
            // server's message, and anything else, including a null bean, shows the generic text.
            hideProgress();
            if (result.equals("RECHARGE") && rechargeBean != null) {
                switch (rechargeBean.getStatus()) {

                    case "SUCCESS":
                        session.setBalance(rechargeBean.getBalance());
                        SweetAlertDialog alertDialog = new SweetAlertDialog(context, SweetAlertDialog.SUCCESS_TYPE);
                        alertDialog.setTitleText(rechargeBean.getStatus());
                        alertDialog.setContentText(rechargeBean.getRemark());
                        alertDialog.show();
                        if (session.getLanguage().equals(AppConstants.LANGUAGE_ENGLISH)) {
                            String speakdata = getString(R.string.en_tts_sf) + " " + session.getUserName() + getString(R.string.en_tts_sf_end) + " Success.";
                            speakText(speakdata);
                        } else if (session.getLanguage().equals(AppConstants.LANGUAGE_HINDI)) {
                            String speakdata = getString(R.string.hi_tts_sf) + " " + session.getUserName() + getString(R.string.hi_tts_sf_middle) + " Success " + getString(R.string.hi_tts_sf_end);
                            speakText(speakdata);
                        }
                        break;


                    // Uses the success dialog style with the pending title and speaks nothing.
                    case "PENDING":
                        session.setBalance(rechargeBean.getBalance());
                        SweetAlertDialog alertPendingDialog = new SweetAlertDialog(context, SweetAlertDialog.SUCCESS_TYPE);
                        alertPendingDialog.setTitleText(getString(R.string.pending));
                        alertPendingDialog.setContentText(rechargeBean.getRemark());
                        alertPendingDialog.show();
                        break;

                    case "FAILED":
                    case "REFUND":
                        session.setBalance(rechargeBean.getBalance());
                        SweetAlertDialog alertFailedDialog = new SweetAlertDialog(context, SweetAlertDialog.ERROR_TYPE);
                        alertFailedDialog.setTitleText(rechargeBean.getStatus());
                        alertFailedDialog.setContentText(rechargeBean.getRemark());
                        alertFailedDialog.show();
                        if (session.getLanguage().equals(AppConstants.LANGUAGE_ENGLISH)) {
                            String speakdata = getString(R.string.en_tts_sf) + " " + session.getUserName() + getString(R.string.en_tts_sf_end) + " Failed.";
                            speakText(speakdata);
                        } else if (session.getLanguage().equals(AppConstants.LANGUAGE_HINDI)) {
                            String speakdata = getString(R.string.hi_tts_sf) + " " + session.getUserName() + getString(R.string.hi_tts_sf_middle) + " Failed " + getString(R.string.hi_tts_sf_end);
                            speakText(speakdata);
                        }
                        break;


                    default:
                        SweetAlertDialog alertDefaultDialog = new SweetAlertDialog(context, SweetAlertDialog.ERROR_TYPE);
                        alertDefaultDialog.setTitleText(rechargeBean.getStatus());
                        alertDefaultDialog.setContentText(rechargeBean.getRemark());
                        alertDefaultDialog.show();
                        break;
                }

                // Clearing fires the watchers, which reset the button label and hide errors.
                // updateBalance runs after setBalance, so the label reads the session value just
                // stored.
                numField.setText("");
                amtField.setText("");
                updateBalance();
            } else if (result.equals("ERROR")) {
                SweetAlertDialog errorDialog = new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE);
                errorDialog.setTitleText(getString(R.string.oops));
                errorDialog.setContentText(message);
                errorDialog.show();

            } else {
                final SweetAlertDialog errorDialog = new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE);
                errorDialog.setTitleText(getString(R.string.oops));
                errorDialog.setContentText(getString(R.string.server));
                errorDialog.show();
            }

        } catch (Exception e) {
            e.printStackTrace();
            AppLogger.getInstance().log(TAG + "  oR");
            AppLogger.getInstance().recordException(e);
        }
    }


    private boolean isOperatorValid() {
        try {
            // Rejects code "0", an empty code, or the placeholder name "Select Operator", and
            // explains the rejection in a warning dialog. An exception also yields false.
            if (operatorCode.equals("0") || operatorCode.equals("") || operatorCode.equals(null) || operatorCode == null || opername.equals("Select Operator")) {
                new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(context.getResources().getString(R.string.oops))
                        .setContentText(context.getResources().getString(R.string.select_op_again)).show();
                return false;
            } else {
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
            AppLogger.getInstance().log(TAG + "  validateOP");
            AppLogger.getInstance().recordException(e);
        }
        return false;
    }

    private boolean isNumberValid() {
        try {
            // The trimmed length must lie within iminlen..imaxlen inclusive. With the defaults 1
            // and 10, "" fails, "98765" passes and eleven digits fail. Focus moves to the number
            // field in every branch, even on success. If an exception occurs, the method returns
            // true.
            if (numField.getText().toString().trim().length() < iminlen) {
                pminf.setText(iblankmsg);
                pminf.setVisibility(View.VISIBLE);
                focusView(numField);
                return false;
            } else if (numField.getText().toString().trim().length() > imaxlen) {
                pminf.setText(iblankmsg);
                pminf.setVisibility(View.VISIBLE);
                focusView(numField);
                return false;
            } else {
                pminf.setVisibility(View.GONE);
                focusView(numField);
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
            AppLogger.getInstance().log(TAG + "  validateNumber");
            AppLogger.getInstance().recordException(e);
        }
        return true;
    }

    private boolean isAmountValid() {
        try {
            // Empty text and the literal "null" fail with the message. Otherwise the parsed value
            // must lie within damin..damax inclusive: with 10 and 1000, "5" fails, "10" passes and
            // "1000.5" fails. Text that does not parse, such as "abc", throws, and the catch
            // returns false.
            if (!amtField.getText().toString().trim().isEmpty() && !amtField.getText().toString().trim().equals("null")) {
                if (Double.parseDouble(amtField.getText().toString().trim()) < Double.parseDouble(Integer.toString(damin))) {
                    aminf.setText(ablankmsg);
                    aminf.setVisibility(View.VISIBLE);
                    focusView(amtField);
                    return false;
                } else if (Double.parseDouble(amtField.getText().toString().trim()) > Double.parseDouble(Integer.toString(damax))) {
                    aminf.setText(ablankmsg);
                    aminf.setVisibility(View.VISIBLE);
                    focusView(amtField);
                    return false;
                } else {
                    aminf.setVisibility(View.GONE);
                    return true;
                }
            } else {
                aminf.setText(ablankmsg);
                aminf.setVisibility(View.VISIBLE);
                return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
            AppLogger.getInstance().log(TAG + "  validateAmount");
            AppLogger.getInstance().recordException(e);
        }
        return false;
    }


    private void requestDiscount(final String amount, final String operator) {
        try {
            // No progress dialog is shown here. The reply goes through rechargeListener to
            // onServerResponse with result "DIS". When offline, only a warning dialog appears and
            // nothing is sent.
            if (NetworkUtil.Companion.isConnected(context)) {

                Map<String, String> dataSet = new HashMap<>();
                dataSet.put(AppConstants.PARAM_SESSION_ID, session.getSessionId());
                dataSet.put(AppConstants.PARAM_OPERATOR, operator);
                dataSet.put(AppConstants.PARAM_AMOUNT, amount);
                dataSet.put(AppConstants.PARAM_SOURCE, AppConstants.SOURCE_VALUE);
                ServiceRequestSender.getInstance(context).sendRequest(rechargeListener, AppConstants.URL_DISCOUNT, dataSet);

            } else {
                new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(context.getString(R.string.oops))
                        .setContentText(context.getString(R.string.network_conn)).show();
            }

        } catch (Exception e) {
            e.printStackTrace();
            AppLogger.getInstance().log(TAG);
            AppLogger.getInstance().recordException(e);
        }

    }



    @SuppressLint("SetTextI18n")
    private void showDiscountDialog(final String amount, final String discount , final String total) {
        try {
            // The dialog is cancelable, so backing out or touching outside closes it and nothing
            // is sent. Only the pay button continues the recharge.
            Dialog rechargedialog = new Dialog(context);
            rechargedialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            rechargedialog.setCancelable(true);
            Window window = rechargedialog.getWindow();
            // requireNonNull throws if the dialog has no window. The catch below then logs the
            // error, and no dialog is shown.
            Objects.requireNonNull(window).setBackgroundDrawableResource(android.R.color.transparent);
            rechargedialog.setContentView(R.layout.dialogrech);


            TextView bal = (TextView) rechargedialog.findViewById(R.id.bal);
            // The balance line copies the text of the screen's balance label, so it shows whatever
            // updateBalance last wrote, including the currency.
            bal.setText(Html.fromHtml("Balance : <font color='#000000'>" + balanceText.getText().toString().trim() + "</font>", Html.FROM_HTML_MODE_LEGACY), TextView.BufferType.SPANNABLE);


            ImageView statusIv = (ImageView) rechargedialog.findViewById(R.id.provider_icon);
            Picasso.with(context).load(operatoriconURL).placeholder(R.drawable.tower_new).into(statusIv);


            TextView opname = (TextView) rechargedialog.findViewById(R.id.provider);
            opname.setText(Html.fromHtml("Provider : <font color='#000000'>" + opername + "</font>", Html.FROM_HTML_MODE_LEGACY), TextView.BufferType.SPANNABLE);

            TextView mnnum = (TextView) rechargedialog.findViewById(R.id.mn);
            mnnum.setText(Html.fromHtml("Mobile Number : <font color='#000000'>" + numField.getText().toString().trim() + "</font>", Html.FROM_HTML_MODE_LEGACY), TextView.BufferType.SPANNABLE);

            TextView amt = (TextView) rechargedialog.findViewById(R.id.amt);
            amt.setText(Html.fromHtml("Amount : \u20B9 <font color='#000000'>" + amtField.getText().toString().trim() + "</font>", Html.FROM_HTML_MODE_LEGACY), TextView.BufferType.SPANNABLE);


            TextView dis = (TextView) rechargedialog.findViewById(R.id.dis);
            dis.setText(Html.fromHtml("Instant Discount : <font color='#009900'>"+ discount +"</font>", Html.FROM_HTML_MODE_LEGACY), TextView.BufferType.SPANNABLE);


            TextView final_amt = (TextView) rechargedialog.findViewById(R.id.final_amt);
            final_amt.setText(Html.fromHtml("Payable Amount : <font color='#000000'>"+ total +"</font>", Html.FROM_HTML_MODE_LEGACY), TextView.BufferType.SPANNABLE);


            TextView note = (TextView) rechargedialog.findViewById(R.id.note);
            note.setText(getString(R.string.disclaimer_recharge));


            Button rech = (Button) rechargedialog.findViewById(R.id.recharge_btn);
            // The button label is the pay text, a space and the server's total as given. For a
            // total of "195.00", it ends in " 195.00".
            rech.setText(getString(R.string.rech_pay)+" " +total);
            rech.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {


                    rechargedialog.dismiss();
                    // The dialog is dismissed first. Number and amount are read from the fields at
                    // click time, and the extra code and label are sent empty. The last amount is
                    // saved before the recharge starts, as the PIN path clears the fields.
                    session.setLastAmount(amtField.getText().toString().trim());
                    startRecharge(numField.getText().toString().trim(), amtField.getText().toString().trim(), operatorCode,"","");

                }
            });



            rechargedialog.show();






        } catch (Exception e) {
            AppLogger.getInstance().log(TAG);
            AppLogger.getInstance().recordException(e);
            Log.e("Exception"," == " +e);

        }
    }


    /**
     * Text to Speech
     */
    @Override
    public void onInit(final int status) {

        // On success the engine's language is set from the session's language value, read as a
        // language tag, and an utterance listener with empty callbacks is attached. Any other
        // status leaves the engine unconfigured, and speakText still calls speak on it.
        if (status == TextToSpeech.SUCCESS) {
            try {
                tts.setLanguage(java.util.Locale.forLanguageTag(session.getLanguage()));
                tts.setOnUtteranceProgressListener(new UtteranceProgressListener() {
                    public void onDone(String utteranceId) {

                    }

                    public void onError(String utteranceId) {

                    }

                    public void onStart(String utteranceId) {

                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    private void speakText(final String speakdata) {
        try {
            if (tts != null) {
                // Speaks only when the session's TTS flag equals "true". Pitch and rate are set
                // again on every call.
                if (session.getTtsEnabled().equals("true")) {
                    tts.setPitch(1.05f);
                    tts.setSpeechRate(0.95f);
                    String dataToSpeak = " ";
                    // QUEUE_FLUSH with a single space drops anything queued or still playing, and
                    // the real text is then queued behind it. Each call therefore replaces earlier
                    // speech instead of piling up, for example when several keystrokes arrive
                    // quickly.
                    tts.speak(dataToSpeak, TextToSpeech.QUEUE_FLUSH, null, "tts1");
                    dataToSpeak = speakdata;
                    tts.speak(dataToSpeak, TextToSpeech.QUEUE_ADD, null, "tts2");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
