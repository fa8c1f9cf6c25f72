/*
 * Runs the DTH recharge screen: the user picks an operator from a spinner built from
 * BannerStore.operatorList, enters a customer number and an amount, and pays. Choosing an operator
 * loads that operator's input limits from BannerStore and its plan and customer-info codes from
 * the session's operator config, and those codes decide whether the plan, customer-info and
 * heavy-refresh buttons show. The recharge button validates operator, number and amount, then asks
 * the discount endpoint for a quote; a DIS result in onServerResponse opens a confirmation dialog
 * whose pay button calls startRecharge. startRecharge either hands off to TransactionPinActivity
 * or posts the recharge, and the reply comes back through onRechargeResult. The customer-info and
 * heavy-refresh buttons fetch JSON that onServerResponse shows in a card or a dialog, and
 * text-to-speech, when the session enables it, reads back typed characters and recharge outcomes.
 */
package com.albevo.activity;

import a9.AppLogger;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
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

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import cn.pedant.SweetAlert.SweetAlertDialog;

import requests.DishRequestSender;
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

import od.OperatorInfo;

import org.json.JSONArray;
import org.json.JSONObject;

import lookup.OperatorCodeListener;

import rd.CustomerInfoSender;
import rd.PlanInfoSender;

/**
 * Implements the listener interfaces itself, so onCreate can hand this one instance to the request
 * senders and to the static slots in AppConstants as the object they report results to.
 */
public class DthActivity extends AppCompatActivity implements View.OnClickListener, PaymentListener, OperatorCodeListener, ActivityCallback, RechargeListener2, TextToSpeech.OnInitListener {
    private static final String TAG = DthActivity.class.getSimpleName();
    /**
     * This activity under its PaymentListener type; startRecharge passes it to DishRequestSender
     * as the receiver of the direct recharge reply.
     */
    PaymentListener rechargeCallback;
    OperatorCodeListener promoCallback;
    /**
     * This activity under its RechargeListener2 type; it is the receiver given to the discount,
     * customer-info and heavy-refresh senders.
     */
    RechargeListener2 transactionCallback;
    Context context;
    private SessionHelper prefs;
    private ProgressDialog progressDialog;
    EditText amountInput, numberInput;
    UserData session;
    TextView amountError, numberError, balanceText;
    Spinner operatorSpinner;
    Button rechargeButton;
    TextView marqueeText;
    ImageView providerIcon;
    /**
     * Backs the operator spinner: index 0 is the placeholder item and the rest follow the
     * adapter's order, so a spinner position indexes this list directly.
     */
    ArrayList<ItemData> operatorItems;
    ActivityCallback serviceListener = null;
    Toolbar toolbar;
    /**
     * Operator name and code taken from the session's operator config for the selected operator;
     * both must be non-empty for the plan button to show, and both go to PlanActivity as extras.
     */
    private String operatorName = "";
    /**
     * Customer-info code for the selected operator, substituted into the customer-info URL; a
     * non-empty value shows the customer-info and heavy-refresh buttons.
     */
    private String customerInfo = "";
    /**
     * Set together with customerInfo in loadCustomerInfo and used as the code in the heavy-refresh
     * URL.
     */
    private String customerInfoCopy = "";
    private String planCode = "";
    /**
     * Customer-number length range and amount range used until loadOperatorLimits copies an
     * operator's limits over them; both ranges are checked inclusively.
     */
    int maxNumberLength = 25, minNumberLength = 1, minAmount = 1, maxAmount = 100000;
    /**
     * The code "0" and the name "Select Operator" match the placeholder spinner item, and
     * validateOperator rejects either. The two error messages are replaced per operator by
     * loadOperatorLimits, and providerLabel prefixes the number line in the dialog and the PIN
     * summary.
     */
    String numberErrorMessage = "invalid Customer ID", amountErrorMessage = "invalid Amount", selectedOperatorName = "Select Operator", selectedOperatorText = "", selectedOperatorCode = "0", selectedOperatorIcon = "", lastRechargeId = "", lastOperatorCode = "", providerLabel = "DTH";
    /**
     * Matched against each providertype entry in refreshBalance to pick which wallet's balance
     * this screen shows.
     */
    String providerType = AppConstants.PROVIDER_DTH;
    private TextToSpeech textToSpeech;
    /**
     * Operator config parsed from the session; both loadPlanInfo and loadCustomerInfo rebuild it
     * from scratch on every operator change.
     */
    List<OperatorInfo> planList;
    /**
     * Rows of the customer card, filled by the SUCCESS branch of onServerResponse.
     */
    TextView customerNameText, planNameText, monthlyRechargeText, planBalanceText, planStatusText, nextRechargeDateText;

    /**
     * Shows the balance of the wallet this provider type uses. When BannerStore.providerTypeList
     * has entries, each entry whose providertype equals providerType picks the main wallet if
     * usemainwallet is "true" and the other wallet otherwise; if no entry matches, the text stays
     * as it was. With no list, the session's useOtherWallet flag decides instead. A parse failure
     * is caught and also leaves the text unchanged.
     */
    @SuppressLint("SetTextI18n")
    public void refreshBalance() {
        try {
            if (BannerStore.providerTypeList != null && BannerStore.providerTypeList.size() > 0) {
                for (int i = 0; i < BannerStore.providerTypeList.size(); i++) {
                    if (BannerStore.providerTypeList.get(i).getProvidertype().equals(providerType)) {
                        if (BannerStore.providerTypeList.get(i).getUsemainwallet().equals("true")) {
                            // Double.toString prints a decimal part, so a stored balance of 250
                            // shows as the currency sign followed by 250.0, and values of ten
                            // million or more print in exponent form such as 1.0E7.
                            balanceText.setText(AppConstants.CURRENCY + Double.valueOf(session.getMainBalance()).toString());
                        } else {
                            balanceText.setText(AppConstants.CURRENCY + Double.valueOf(session.getOtherWalletBalance()).toString());
                        }
                    }
                }
            } else {
                if (session.getUseOtherWallet().equals("true")) {
                    balanceText.setText(AppConstants.CURRENCY + Double.valueOf(session.getOtherWalletBalance()).toString());
                } else {
                    balanceText.setText(AppConstants.CURRENCY + Double.valueOf(session.getMainBalance()).toString());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Keeps the keyboard closed as the screen opens; the mode is set again at the end of
        // onCreate because focusField can switch it to always-visible in between.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dth);
        context = DthActivity.this;
        // TTS object
        textToSpeech = new TextToSpeech(getApplicationContext(), this, AppConstants.TTS_ENGINE);
        // All four typed fields point to this activity, so every sender and interface receives the
        // same instance.
        transactionCallback = this;
        rechargeCallback = this;
        promoCallback = this;
        serviceListener = this;
        // These static fields let code outside this screen call back into it. They hold this
        // instance until something replaces them or onDestroy releases them.
        AppConstants.ACTIVITY_LISTENER = this;
        AppConstants.ACTIVITY_CALLBACK = this;
        // Balances, the session id, URL templates, the language and the TTS and PIN flags are all
        // read through this UserData instance.
        session = new UserData(context);
        prefs = new SessionHelper(context);
        progressDialog = new ProgressDialog(this);
        // Not cancelable, so the user cannot dismiss it with back while a request runs;
        // hideProgress in the result callbacks closes it.
        progressDialog.setCancelable(false);

        toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(getResources().getString(R.string.TITLE_DTH_HOME));
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        marqueeText = findViewById(R.id.marqueetext);
        marqueeText.setSingleLine(true);
        // The news text is rendered as HTML; single-line mode plus the selected state are what a
        // TextView needs to scroll a marquee without holding focus.
        marqueeText.setText(Html.fromHtml(session.getNews()));
        marqueeText.setSelected(true);

        balanceText = findViewById(R.id.balance);
        // balanceText must be bound before this call, since refreshBalance writes into it.
        refreshBalance();

        providerIcon = findViewById(R.id.icon);
        operatorSpinner = findViewById(R.id.operator);
        numberInput = findViewById(R.id.input_number);
        numberError = findViewById(R.id.errorNumber);
        amountInput = findViewById(R.id.input_amount);
        amountError = findViewById(R.id.errorinputAmount);

        // Starts the list with the placeholder item, code "0", so no real operator is selected
        // until the user picks one.
        populateOperators("0", selectedOperatorName, "0");

        // Each selection copies the chosen item's code, icon URL and name into the selected
        // fields, then reloads the limits and codes for that operator.
        operatorSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                try {
                    // position indexes operatorItems directly because the adapter was built from
                    // this same list.
                    selectedOperatorCode = operatorItems.get(position).getCode();
                    selectedOperatorIcon = operatorItems.get(position).getImageurl();
                    selectedOperatorName = operatorItems.get(position).getText();
                    // Picasso shows the tower drawable while the operator's icon URL loads.
                    Picasso.with(context).load(selectedOperatorIcon).placeholder(R.drawable.tower_new).into(providerIcon);
                    // Clears the previous operator's plan and customer-info codes first;
                    // loadPlanInfo and loadCustomerInfo only overwrite them on a match, so without
                    // this an operator with no config entry would inherit the last operator's
                    // codes.
                    planCode = "";
                    operatorName = "";
                    customerInfo = "";
                    loadOperatorLimits();
                } catch (Exception e) {
                    AppLogger.getInstance().log(TAG);
                    AppLogger.getInstance().recordException(e);
                    e.printStackTrace();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // Kept in a field so the amount watcher can write the typed amount into its label.
        rechargeButton = findViewById(R.id.recharge);
        findViewById(R.id.recharge).setOnClickListener(DthActivity.this);
        // The customer-info, plan and heavy-refresh icons share onClick with the recharge button,
        // which branches on the view id.
        findViewById(R.id.mdi_customerinfo).setOnClickListener(DthActivity.this);
        findViewById(R.id.mdi_dthplan).setOnClickListener(DthActivity.this);
        findViewById(R.id.mdi_dthheavy).setOnClickListener(DthActivity.this);

        // Puts the cursor in the number field; this may switch the keyboard mode to visible, which
        // the call at the end of onCreate then overrides.
        focusField(numberInput);
        // Each field gets its own watcher, and the watcher's target view picks the branch in
        // onTextChanged.
        numberInput.addTextChangedListener(new DthActivity.InputTextWatcher(numberInput));
        amountInput.addTextChangedListener(new DthActivity.InputTextWatcher(amountInput));

        customerNameText = findViewById(R.id.CustomerName);
        planStatusText = findViewById(R.id.planstatus);
        planNameText = findViewById(R.id.planname);
        planBalanceText = findViewById(R.id.planbal);
        monthlyRechargeText = findViewById(R.id.planmonthlyrecharge);
        nextRechargeDateText = findViewById(R.id.nextrechargedate);

        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    }

    @Override
    public void onDestroy() {
        // Stops any speech in progress and releases the engine so it does not outlive the screen.
        if (textToSpeech != null) {
            try {
                textToSpeech.stop();
                textToSpeech.shutdown();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Clears a static slot only while it still holds this instance, so a screen that has since
        // replaced it keeps its own reference.
        if (AppConstants.ACTIVITY_LISTENER == this) AppConstants.ACTIVITY_LISTENER = null;
        if (AppConstants.ACTIVITY_CALLBACK == this) AppConstants.ACTIVITY_CALLBACK = null;
        super.onDestroy();
    }

    /**
     * Rebuilds operatorItems as the given placeholder followed by every enabled DTH operator in
     * BannerStore.operatorList, in list order, and binds it to the spinner. For example, with
     * entries A (DTH, enabled), B (DTH, disabled) and C (another type), the list becomes
     * placeholder, A. When operatorList is null or empty, operatorItems holds only a placeholder
     * and no adapter is set on the spinner.
     */
    private void populateOperators(String code, String name, String icon) {
        try {
            if (BannerStore.operatorList != null && !BannerStore.operatorList.isEmpty()) {
                operatorItems = new ArrayList<>();
                operatorItems.add(0, new ItemData(code, name, icon));
                // Next free index; it starts at 1 after the placeholder and rises with each add,
                // so it always equals the list's size and every add appends.
                int listCount = 1;
                for (int i = 0; i < BannerStore.operatorList.size(); i++) {
                    if (BannerStore.operatorList.get(i).getProvidertype().equals(AppConstants.PROVIDER_DTH)) {
                        if (BannerStore.operatorList.get(i).getIsenabled().equals("true")) {
                            // Skips an operator whose code equals the placeholder's code, so that
                            // entry is not listed twice.
                            if (!BannerStore.operatorList.get(i).getProvidercode().equals(code)) {
                                operatorItems.add(listCount, new ItemData(BannerStore.operatorList.get(i).getProvidercode(), BannerStore.operatorList.get(i).getProvidername(), BannerStore.operatorList.get(i).getProvidericon()));
                                listCount++;
                            }
                        }
                    }
                }
                OperatorAdapter operatorAdapter = new OperatorAdapter(this, R.id.txt, operatorItems);
                operatorSpinner.setAdapter(operatorAdapter);
            } else {
                operatorItems = new ArrayList<>();
                operatorItems.add(0, new ItemData("0", "Select Operator", "0"));
            }
        } catch (Exception e) {
            AppLogger.getInstance().log(TAG);
            AppLogger.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    /**
     * The checks let callers show and hide the dialog without tracking whether it is already
     * visible.
     */
    private void showProgress() {
        if (!progressDialog.isShowing())
            progressDialog.show();
    }

    private void hideProgress() {
        if (progressDialog.isShowing())
            progressDialog.dismiss();
    }

    /**
     * Applies the selected operator's settings to the form. It first reloads the plan and
     * customer-info codes, then looks for the enabled BannerStore entry with the same provider
     * code and copies its number label, length range, input type, amount label, amount range and
     * error texts. If no enabled entry matches, as with the placeholder code "0", each limit keeps
     * the value it last held.
     */
    private void loadOperatorLimits() {
        try {
            loadPlanInfo(selectedOperatorCode);
            loadCustomerInfo(selectedOperatorCode);
            if (BannerStore.operatorList != null && !BannerStore.operatorList.isEmpty()) {
                for (int i = 0; i < BannerStore.operatorList.size(); i++) {
                    if (BannerStore.operatorList.get(i).getProvidercode().equals(selectedOperatorCode)) {
                        if (BannerStore.operatorList.get(i).getIsenabled().equals("true")) {
                            numberInput.setHint(BannerStore.operatorList.get(i).getMnlabel());
                            minNumberLength = BannerStore.operatorList.get(i).getMnlengthmin();
                            maxNumberLength = BannerStore.operatorList.get(i).getMnlengthmax();
                            // Only ALPHANUMERIC and NUMERIC change the keyboard type; any other
                            // data type leaves the current one in place.
                            if (BannerStore.operatorList.get(i).getMndatatype().equals("ALPHANUMERIC")) {
                                numberInput.setInputType(InputType.TYPE_CLASS_TEXT);
                            } else if (BannerStore.operatorList.get(i).getMndatatype().equals("NUMERIC")) {
                                numberInput.setInputType(InputType.TYPE_CLASS_NUMBER);
                            }
                            amountInput.setHint(BannerStore.operatorList.get(i).getAmtlabel());
                            minAmount = BannerStore.operatorList.get(i).getMinamt();
                            maxAmount = BannerStore.operatorList.get(i).getMaxamt();
                            // Error texts follow the labels, so a number label of "Smart Card No"
                            // gives the message "invalid Smart Card No".
                            numberErrorMessage = "invalid " + BannerStore.operatorList.get(i).getMnlabel();
                            amountErrorMessage = "invalid " + BannerStore.operatorList.get(i).getAmtlabel();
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
     * Finds the plan-lookup code and operator name for operatorCode in the session's operator
     * config, a JSON array of objects that each need operator, code, custinfo and plan keys. The
     * loop does not stop on a match, so the last matching entry wins. For example, an entry with
     * operator X and code "12", looked up with "12", sets operatorName to X and planCode to "12"
     * and shows the plan button. A missing key throws, and the catch logs it.
     */
    private void loadPlanInfo(String operatorCode) {
        try {
            planList = new ArrayList<>();
            // A config string of zero or one characters is treated as absent and leaves planList
            // empty.
            if (session.getOperatorConfig().length() > 1) {
                JSONArray opArray = new JSONArray(session.getOperatorConfig());
                for (int i = 0; i < opArray.length(); i++) {
                    JSONObject opObject = opArray.getJSONObject(i);
                    OperatorInfo operators = new OperatorInfo();
                    operators.setOperator(opObject.getString("operator"));
                    operators.setCode(opObject.getString("code"));
                    operators.setCustInfo(opObject.getString("custinfo"));
                    operators.setPlan(opObject.getString("plan"));
                    planList.add(operators);
                }
            }
            if (planList != null && planList.size() > 0) {
                for (int i = 0; i < planList.size(); i++) {
                    if (planList.get(i).getCode().equals(operatorCode)) {
                        operatorName = planList.get(i).getOperator();
                        planCode = planList.get(i).getCode();
                    }
                }
                // The plan button shows only when both values were found for this operator;
                // otherwise it is hidden.
                if (planCode.length() > 0 && operatorName.length() > 0) {
                    findViewById(R.id.mdi_dthplan).setVisibility(View.VISIBLE);
                } else {
                    findViewById(R.id.mdi_dthplan).setVisibility(View.GONE);
                }
            } else {
                // With no config entries both codes are cleared.
                planCode = "";
                operatorName = "";
            }
        } catch (Exception e) {
            e.printStackTrace();
            AppLogger.getInstance().log(TAG);
            AppLogger.getInstance().recordException(e);
        }
    }

    /**
     * Finds the customer-info code for operatorCode in the same operator config, taking only
     * entries whose custinfo is non-empty, and stores it in both customerInfo and
     * customerInfoCopy. A non-empty code shows the customer-info and heavy-refresh buttons; an
     * empty one hides them. Returns the code, or "" when the config is empty or parsing fails. The
     * config is parsed again here rather than reusing the list from loadPlanInfo.
     */
    private String loadCustomerInfo(String operatorCode) {
        try {
            planList = new ArrayList<>();
            if (session.getOperatorConfig().length() > 1) {
                JSONArray opArray = new JSONArray(session.getOperatorConfig());
                for (int i = 0; i < opArray.length(); i++) {
                    JSONObject opObject = opArray.getJSONObject(i);
                    OperatorInfo operators = new OperatorInfo();
                    operators.setOperator(opObject.getString("operator"));
                    operators.setCode(opObject.getString("code"));
                    operators.setCustInfo(opObject.getString("custinfo"));
                    operators.setPlan(opObject.getString("plan"));
                    planList.add(operators);
                }
            }
            if (planList != null && planList.size() > 0) {
                for (int i = 0; i < planList.size(); i++) {
                    // The non-empty check means an entry with a blank custinfo never overwrites a
                    // code found earlier in the loop.
                    if (planList.get(i).getCode().equals(operatorCode) && planList.get(i).getCustInfo().length() > 0) {
                        this.customerInfo = planList.get(i).getCustInfo();
                        this.customerInfoCopy = planList.get(i).getCustInfo();
                    }
                }
                if (customerInfo.length() > 0) {
                    findViewById(R.id.mdi_customerinfo).setVisibility(View.VISIBLE);
                    findViewById(R.id.mdi_dthheavy).setVisibility(View.VISIBLE);
                } else {
                    findViewById(R.id.mdi_customerinfo).setVisibility(View.GONE);
                    findViewById(R.id.mdi_dthheavy).setVisibility(View.GONE);
                }
                return customerInfo;
            }
            // With an empty config the code is cleared and the method returns "" without touching
            // the buttons.
            this.customerInfo = "";
            return "";
        } catch (Exception e) {
            e.printStackTrace();
            AppLogger.getInstance().log(TAG);
            AppLogger.getInstance().recordException(e);
            return "";
        }
    }

    /**
     * Called by the engine once it has started; only on success is the language set from the
     * session's language tag, read through Locale.forLanguageTag, which takes tags such as "hi" or
     * "en-IN".
     */
    @Override
    public void onInit(int status) {
        if (status == TextToSpeech.SUCCESS) {
            try {
                textToSpeech.setLanguage(Locale.forLanguageTag(session.getLanguage()));
                textToSpeech.setOnUtteranceProgressListener(new UtteranceProgressListener() {
                    @Override
                    public void onStart(String utteranceId) {

                    }

                    @Override
                    public void onDone(String utteranceId) {

                    }

                    @Override
                    public void onError(String utteranceId) {

                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Speaks text when the engine exists and the session's TTS flag is "true". The blank utterance
     * queued with QUEUE_FLUSH drops anything still waiting, and the real text is then added behind
     * it, so fast typing speaks only the newest character instead of a backlog. Pitch and rate are
     * set on every call, slightly above and below normal.
     */
    private void speak(String text) {
        try {
            if (textToSpeech != null && session.getTtsEnabled().equals("true")) {
                textToSpeech.setPitch(1.05F);
                textToSpeech.setSpeechRate(0.95F);
                textToSpeech.speak(" ",
                        TextToSpeech.QUEUE_FLUSH, null,
                        "tts1");
                textToSpeech.speak(text,
                        TextToSpeech.QUEUE_ADD, null,
                        "tts2");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Routes the four buttons by view id. Every branch hides the keyboard afterwards whether or
     * not validation passed, and each branch has its own catch that logs the failure.
     */
    @Override
    public void onClick(View v) {
        try {
            switch (v.getId()) {
                case R.id.recharge:
                    try {
                        // && stops at the first failing check, so only that field's error shows.
                        // Passing all three asks for a discount quote rather than recharging; the
                        // recharge itself starts from the confirmation dialog's pay button.
                        if (validateOperator() && validateNumber() && validateAmount()) {
                            requestRechargeOffer(amountInput.getText().toString().trim(), selectedOperatorCode);
                        }
                        // The amount field's window token is shared by every view in this
                        // activity, so the keyboard closes whichever field held it.
                        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(amountInput.getWindowToken(), 0);
                        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                    } catch (Exception e) {
                        e.printStackTrace();
                        AppLogger.getInstance().log(TAG + "  rechclk()");
                        AppLogger.getInstance().recordException(e);
                    }
                    break;
                case R.id.mdi_customerinfo:
                    try {
                        // Only the number is validated here. The session's URL template gets the
                        // session id, the trimmed number and the customer-info code substituted,
                        // then spaces become %20, so a number typed as "123 456" reaches the URL
                        // as "123%20456".
                        if (validateNumber())
                            fetchCustomerInfo(AppConstants.BASE_URL
                                    + session.getCustomerInfoUrl().replaceAll(AppConstants.SESSION_PATTERN, session.getSessionId())
                                    .replaceAll(AppConstants.NUMBER_PATTERN, numberInput.getText().toString().trim())
                                    .replaceAll(AppConstants.CODE_PATTERN, customerInfo).replaceAll(" ", "%20"));
                        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(amountInput.getWindowToken(), 0);
                        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                    } catch (Exception e) {
                        e.printStackTrace();
                        AppLogger.getInstance().log(TAG + "  mdi_clipboard_account");
                        AppLogger.getInstance().recordException(e);
                    }
                    break;
                case R.id.mdi_dthplan:
                    try {
                        // Only the number is checked before opening the plan browser with the DTH
                        // plan type, planCode, operatorName and the trimmed number.
                        if (validateNumber()) {
                            Intent ip = new Intent(context, PlanActivity.class);
                            ip.putExtra(AppConstants.EXTRA_PLAN_TYPE, AppConstants.PLAN_TYPE_DTH);
                            ip.putExtra(AppConstants.EXTRA_OPERATOR_CODE, planCode);
                            ip.putExtra(AppConstants.EXTRA_OPERATOR_NAME, operatorName);
                            ip.putExtra(AppConstants.EXTRA_MOBILE_NUMBER, numberInput.getText().toString().trim());
                            ((Activity) context).startActivity(ip);
                            ((Activity) context).overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                        }
                        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(amountInput.getWindowToken(), 0);
                        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                    } catch (Exception e) {
                        e.printStackTrace();
                        AppLogger.getInstance().log(TAG + "  mdi_clipboard_account");
                        AppLogger.getInstance().recordException(e);
                    }
                    break;
                case R.id.mdi_dthheavy:
                    try {
                        // Builds the URL the same way as customer info, but from the heavy-refresh
                        // template and with customerInfoCopy as the code; fetchCustomerDetails
                        // sends it through PlanInfoSender.
                        if (validateNumber()) {
                            fetchCustomerDetails(AppConstants.BASE_URL
                                    + session.getDthHeavyRefreshUrl().replaceAll(AppConstants.SESSION_PATTERN, session.getSessionId())
                                    .replaceAll(AppConstants.NUMBER_PATTERN, numberInput.getText().toString().trim())
                                    .replaceAll(AppConstants.CODE_PATTERN, customerInfoCopy).replaceAll(" ", "%20"));
                        }
                        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(amountInput.getWindowToken(), 0);
                        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                    } catch (Exception e) {
                        e.printStackTrace();
                        AppLogger.getInstance().log(TAG);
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

    /**
     * Rejects the placeholder: a code of "0" or "", or the name "Select Operator", shows a warning
     * dialog and returns false. An exception also returns false.
     */
    private boolean validateOperator() {
        try {
            if (selectedOperatorCode.equals("0") || selectedOperatorCode.equals("") || selectedOperatorCode.equals(null) || selectedOperatorCode == null || selectedOperatorName.equals("Select Operator")) {
                new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE).setTitleText(context.getResources().getString(R.string.oops))
                        .setContentText(context.getResources().getString(R.string.select_op_again)).show();
                return false;
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            AppLogger.getInstance().log(TAG + "  validateOP");
            AppLogger.getInstance().recordException(e);
        }
        return false;
    }

    /**
     * Checks the trimmed number length against minNumberLength and maxNumberLength, both
     * inclusive: with 8 and 12, seven characters fail, eight and twelve pass, and thirteen fail.
     * Each outcome moves focus to the number field, and success hides the error text.
     */
    private boolean validateNumber() {
        try {
            if (numberInput.getText().toString().trim().length() < minNumberLength) {
                numberError.setText(numberErrorMessage);
                numberError.setVisibility(View.VISIBLE);
                focusField(numberInput);
                return false;
            } else if (numberInput.getText().toString().trim().length() > maxNumberLength) {
                numberError.setText(numberErrorMessage);
                numberError.setVisibility(View.VISIBLE);
                focusField(numberInput);
                return false;
            } else {
                numberError.setVisibility(View.GONE);
                focusField(numberInput);
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
            AppLogger.getInstance().log(TAG + "  validateNumber");
            AppLogger.getInstance().recordException(e);
        }
        return true;
    }

    /**
     * Accepts a trimmed amount from minAmount to maxAmount inclusive, compared as doubles. With 10
     * and 5000, "9.5" fails, "10" and "5000" pass, and "5000.01" fails. Empty text and the literal
     * "null" fail. Non-numeric text throws inside parseDouble and fails through the catch.
     */
    private boolean validateAmount() {
        try {
            if (amountInput.getText().toString().trim().length() > 0 && !amountInput.getText().toString().trim().equals("null")) {
                if (Double.parseDouble(amountInput.getText().toString().trim()) < Double.parseDouble(Integer.toString(minAmount))) {
                    amountError.setText(amountErrorMessage);
                    amountError.setVisibility(View.VISIBLE);
                    // Out-of-range amounts move focus to the amount field; the empty case below
                    // only shows the error.
                    focusField(amountInput);
                    return false;
                } else if (Double.parseDouble(amountInput.getText().toString().trim()) > Double.parseDouble(Integer.toString(maxAmount))) {
                    amountError.setText(amountErrorMessage);
                    amountError.setVisibility(View.VISIBLE);
                    focusField(amountInput);
                    return false;
                } else {
                    amountError.setVisibility(View.GONE);
                    return true;
                }
            } else {
                amountError.setText(amountErrorMessage);
                amountError.setVisibility(View.VISIBLE);
                return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
            AppLogger.getInstance().log(TAG + "  validateAmount");
            AppLogger.getInstance().recordException(e);
        }
        return false;
    }

    /**
     * One watcher per input; target holds the view it was attached to, so the shared onTextChanged
     * knows which field changed.
     */
    private class InputTextWatcher implements TextWatcher {

        private View target;

        private InputTextWatcher(View target) {
            this.target = target;
        }

        public void afterTextChanged(Editable s) {
        }

        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @SuppressLint({"SetTextI18n", "NonConstantResourceId"})
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            switch (target.getId()) {
                case R.id.input_number:
                    try {
                        // Validates on every keystroke and speaks the last character of the
                        // trimmed text, so typing "1234" speaks "4" after the fourth key. Clearing
                        // the field hides the error instead.
                        if (!numberInput.getText().toString().trim().isEmpty()) {
                            validateNumber();
                            char number = numberInput.getText().toString().trim().charAt(numberInput.getText().toString().trim().length() - 1);
                            speak(String.valueOf(number));
                        } else {
                            numberError.setVisibility(View.GONE);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        AppLogger.getInstance().log(TAG + "  input_pn");
                        AppLogger.getInstance().recordException(e);
                    }
                    break;
                case R.id.input_amount:
                    // Each non-empty change is validated first, so an out-of-range amount shows
                    // its error while it is typed.
                    if (!amountInput.getText().toString().trim().isEmpty()) {
                        validateAmount();
                        // A lone "0" is erased. setText("") re-enters this watcher, and that inner
                        // call takes the empty branch, hiding the error and resetting the button
                        // label; back here the check below finds the field empty and speaks
                        // nothing.
                        if (amountInput.getText().toString().trim().equals("0")) {
                            amountInput.setText("");
                        } else {
                            // Any other amount is shown on the button, so typing 500 gives the
                            // recharge label, two spaces, the currency sign and 500.
                            rechargeButton.setText(getString(R.string.recharges) + "  " + AppConstants.CURRENCY + amountInput.getText().toString().trim());
                        }
                        // the field may have just been cleared above
                        if (!amountInput.getText().toString().trim().equals("")) {
                            char number = amountInput.getText().toString().trim().charAt(amountInput.getText().toString().trim().length() - 1);
                            speak(String.valueOf(number));
                        }
                    } else {
                        amountError.setVisibility(View.GONE);
                        rechargeButton.setText(getString(R.string.recharges));
                    }
                    break;
            }
        }
    }

    /**
     * Requests focus on v and, only when focus is granted, switches the keyboard mode to always
     * visible.
     */
    public void focusField(View v) {
        if (v.requestFocus()) {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }

    /**
     * Asks the discount endpoint for a quote on amount and operator code, sending the session id
     * and the default format, with this activity as the receiver of the reply. Without a network
     * connection only a warning dialog is shown.
     */
    private void requestRechargeOffer(String amount, String operator) {
        try {
            if (NetworkUtil.Companion.isConnected(context)) {
                Map<String, String> params = new HashMap<>();
                params.put(AppConstants.PARAM_SESSION_ID, session.getSessionId());
                params.put(AppConstants.PARAM_OPERATOR, operator);
                params.put(AppConstants.PARAM_AMOUNT, amount);
                params.put(AppConstants.PARAM_FORMAT, AppConstants.DEFAULT_FORMAT);
                ServiceRequestSender.getInstance(context).sendRequest(transactionCallback,
                        AppConstants.URL_DISCOUNT, params);

            } else {
                new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE).setTitleText(context.getString(R.string.oops))
                        .setContentText(context.getString(R.string.network_conn)).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
            AppLogger.getInstance().log(TAG);
            AppLogger.getInstance().recordException(e);
        }
    }

    /**
     * Builds the confirmation dialog from the quote and the current form: balance text, operator
     * icon and name, number, amount, discount and payable total. The number and amount lines are
     * read from the inputs, not from the quote. The dialog can be cancelled, and only its pay
     * button continues to startRecharge.
     */
    @SuppressLint({"SetTextI18n"})
    private void showRechargeConfirmDialog(final String amount,
                                           final String discount,
                                           String finalAmount) {
        try {
            final Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            // A transparent window background leaves only the dialogrech layout's own background
            // visible; requireNonNull throws at once if the dialog has no window.
            Objects.requireNonNull(dialog.getWindow()).setBackgroundDrawableResource(android.R.color.transparent);
            dialog.setContentView(R.layout.dialogrech);
            TextView bal = dialog.findViewById(R.id.bal);
            // Html.fromHtml colours the value after each label; the balance line reuses the text
            // already shown on screen.
            bal.setText(Html.fromHtml("Balance : <font color='#000000'>" + balanceText.getText().toString().trim() + "</font>", Html.FROM_HTML_MODE_LEGACY), TextView.BufferType.SPANNABLE);
            ImageView icon = (ImageView) dialog.findViewById(R.id.provider_icon);
            Picasso.with(context).load(selectedOperatorIcon).placeholder(R.drawable.tower_new).into(icon);
            TextView provider = dialog.findViewById(R.id.provider);
            provider.setText(Html.fromHtml("Provider : <font color='#000000'>" + selectedOperatorName + "</font>", Html.FROM_HTML_MODE_LEGACY), TextView.BufferType.SPANNABLE);
            TextView mn = dialog.findViewById(R.id.mn);
            mn.setText(Html.fromHtml(providerLabel + " Number : <font color='#000000'>" + numberInput.getText().toString().trim() + "</font>", Html.FROM_HTML_MODE_LEGACY), TextView.BufferType.SPANNABLE);
            TextView amt = dialog.findViewById(R.id.amt);
            amt.setText(Html.fromHtml("Amount : \u20b9 <font color='#000000'>" + amountInput.getText().toString().trim() + "</font>", Html.FROM_HTML_MODE_LEGACY), TextView.BufferType.SPANNABLE);
            TextView dis = dialog.findViewById(R.id.dis);
            dis.setText(Html.fromHtml("Instant Discount : <font color='#009900'>" + discount + "</font>", Html.FROM_HTML_MODE_LEGACY), TextView.BufferType.SPANNABLE);
            TextView damt = dialog.findViewById(R.id.final_amt);
            damt.setText(Html.fromHtml("Payable Amount : <font color='#000000'>" + finalAmount + "</font>", Html.FROM_HTML_MODE_LEGACY), TextView.BufferType.SPANNABLE);
            TextView note = dialog.findViewById(R.id.note);
            note.setText(getString(R.string.disclaimer_dth));
            Button rechargeBtn = (Button) dialog.findViewById(R.id.recharge_btn);
            rechargeBtn.setText(getString(R.string.rech_pay) + " " + finalAmount);
            rechargeBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The dialog is dismissed first. The recharge then reads the fields as they
                    // are at that moment, with profile id and stv sent empty. The last amount is
                    // saved before, as the PIN path clears the fields.
                    dialog.dismiss();
                    session.setLastAmount(amountInput.getText().toString().trim());
                    startRecharge(numberInput.getText().toString().trim(), amountInput.getText().toString().trim(), selectedOperatorCode, "", "");
                }
            });
            dialog.show();
        } catch (Exception e) {
            AppLogger.getInstance().log(TAG);
            AppLogger.getInstance().recordException(e);
            Log.e("Exception", " == " + e);
        }
    }

    /**
     * Starts the recharge for the given number, amount and operator. When both the DTH PIN setting
     * and the session's PIN flag are "true", it opens TransactionPinActivity with every value as
     * an extra, field 1 empty and fields 4 to 11 set to "0", plus the icon and a summary, and then
     * clears both inputs. Otherwise it shows the progress dialog and posts the recharge directly
     * to rechargeCallback. Without a network connection only a warning is shown.
     */
    private void startRecharge(String mobileNumber, String amountValue, String operator, String profileId, String stv) {
        try {
            if (NetworkUtil.Companion.isConnected(context)) {
                String pass = session.getPinEnabled();
                if (SessionHelper.getPinSetting(AppConstants.PROVIDER_DTH).equals("true") && pass.equals("true")) {
                    // Three-line summary passed as EXTRA_SUMMARY, for example the operator name,
                    // then "DTH Number : " with the number, then "Amount " with the currency sign
                    // and 500.
                    String info = "Operator : " + selectedOperatorName + "\n" + providerLabel + " Number : " + mobileNumber + "\nAmount " + AppConstants.CURRENCY + amountValue;
                    Intent recIntent = new Intent(context, TransactionPinActivity.class);
                    recIntent.putExtra(AppConstants.EXTRA_TYPE, AppConstants.PROVIDER_DTH);
                    recIntent.putExtra(AppConstants.PARAM_NUMBER, mobileNumber);
                    recIntent.putExtra(AppConstants.PARAM_OPERATOR, operator);
                    recIntent.putExtra(AppConstants.PARAM_AMOUNT, amountValue);
                    recIntent.putExtra(AppConstants.PARAM_FIELD_1, "");
                    recIntent.putExtra(AppConstants.PARAM_FIELD_2, profileId);
                    recIntent.putExtra(AppConstants.PARAM_FIELD_3, stv);
                    recIntent.putExtra(AppConstants.PARAM_FIELD_4, "0");
                    recIntent.putExtra(AppConstants.PARAM_FIELD_5, "0");
                    recIntent.putExtra(AppConstants.PARAM_FIELD_6, "0");
                    recIntent.putExtra(AppConstants.PARAM_FIELD_7, "0");
                    recIntent.putExtra(AppConstants.PARAM_FIELD_8, "0");
                    recIntent.putExtra(AppConstants.PARAM_FIELD_9, "0");
                    recIntent.putExtra(AppConstants.PARAM_FIELD_10, "0");
                    recIntent.putExtra(AppConstants.PARAM_FIELD_11, "0");
                    recIntent.putExtra(AppConstants.EXTRA_ICON, selectedOperatorIcon);
                    recIntent.putExtra(AppConstants.EXTRA_SUMMARY, info);
                    recIntent.putExtra(AppConstants.EXTRA_REMARK, "");
                    ((Activity) context).startActivity(recIntent);
                    ((Activity) context).overridePendingTransition(R.anim.abc_anim_android_rl, R.anim.abc_anim);
                    // Clearing the inputs fires both watchers with empty text, which hides the
                    // error texts and resets the button label.
                    numberInput.setText("");
                    amountInput.setText("");
                } else {
                    // The progress dialog stays up until hideProgress runs in onRechargeResult.
                    progressDialog.setMessage(AppConstants.LOADING_MESSAGE);
                    showProgress();
                    Map<String, String> params = new HashMap<>();
                    params.put(AppConstants.PARAM_SESSION_ID, session.getSessionId());
                    params.put(AppConstants.PARAM_NUMBER, mobileNumber);
                    params.put(AppConstants.PARAM_OPERATOR, operator);
                    params.put(AppConstants.PARAM_AMOUNT, amountValue);
                    params.put(AppConstants.PARAM_FIELD_2, profileId);
                    params.put(AppConstants.PARAM_FIELD_3, stv);
                    params.put(AppConstants.PARAM_FORMAT, AppConstants.DEFAULT_FORMAT);
                    DishRequestSender.getInstance(context).sendRequest(rechargeCallback,
                            AppConstants.URL_RECHARGE, params);
                }
            } else {
                new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE).setTitleText(getString(R.string.oops))
                        .setContentText(getString(R.string.network_conn)).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
            AppLogger.getInstance().log(TAG + "  oRC");
            AppLogger.getInstance().recordException(e);
        }
    }

    /**
     * Puts a chosen amount into the amount field with the cursor at the end and focus on it; a
     * null or empty amount is ignored. Setting the text runs the amount watcher, which validates
     * the value and writes it onto the button.
     */
    @Override
    public void onAmountSelected(String amount, String validity, String desc) {
        try {
            if (amount != null && amount.length() > 0) {
                amountInput.setText(amount);
                amountInput.setSelection(amountInput.length());
                focusField(amountInput);
            }
        } catch (Exception e) {
            e.printStackTrace();
            AppLogger.getInstance().log(TAG);
            AppLogger.getInstance().recordException(e);
        }
    }

    /**
     * Handles the direct recharge reply. For a RECHARGE result with a bean, SUCCESS, PENDING,
     * FAILED and REFUND store the returned balance and show a dialog; SUCCESS and FAILED or REFUND
     * also speak the outcome when the language is English or Hindi, and any other status only
     * shows the dialog. Each RECHARGE case then clears the inputs and redraws the balance. ERROR
     * shows the given message, and any other result shows a generic server warning.
     */
    @Override
    public void onRechargeResult(String result,
                                   String message,
                                   RechargeBean bean) {
        try {
            hideProgress();
            // A RECHARGE result with no bean falls through to the generic server warning.
            if (result.equals("RECHARGE") && bean != null) {
                if (bean.getStatus().equals("SUCCESS")) {
                    session.setBalance(bean.getBalance());
                    new SweetAlertDialog(context, SweetAlertDialog.SUCCESS_TYPE).setTitleText(bean.getStatus())
                            .setContentText(bean.getRemark()).show();
                    if (session.getLanguage().equals(AppConstants.LANGUAGE_ENGLISH)) {
                        // The spoken line is the greeting string, a space, the user's name, the
                        // ending string and " Success."; the Hindi form puts Success between its
                        // middle and end strings.
                        String tts = getString(R.string.en_tts_sf) + " " +
                                session.getUserName() + getString(R.string.en_tts_sf_end) + " Success.";
                        speak(tts);
                    } else if (session.getLanguage().equals(AppConstants.LANGUAGE_HINDI)) {
                        String tts = getString(R.string.hi_tts_sf) + " " +
                                session.getUserName() + getString(R.string.hi_tts_sf_middle)
                                + " Success " + getString(R.string.hi_tts_sf_end);
                        speak(tts);
                    }
                } else if (bean.getStatus().equals("PENDING")) {
                    // PENDING uses the success-style dialog with the pending title but speaks
                    // nothing.
                    session.setBalance(bean.getBalance());
                    new SweetAlertDialog(context, SweetAlertDialog.SUCCESS_TYPE).setTitleText(getString(R.string.pending))
                            .setContentText(bean.getRemark()).show();
                } else if (bean.getStatus().equals("FAILED") || bean.getStatus().equals("REFUND")) {
                    session.setBalance(bean.getBalance());
                    new SweetAlertDialog(context, SweetAlertDialog.ERROR_TYPE).setTitleText(bean.getStatus())
                            .setContentText(bean.getRemark()).show();
                    if (session.getLanguage().equals(AppConstants.LANGUAGE_ENGLISH)) {
                        String tts = getString(R.string.en_tts_sf) + " " + session.getUserName() + getString(R.string.en_tts_sf_end) + " Failed.";
                        speak(tts);
                    } else if (session.getLanguage().equals(AppConstants.LANGUAGE_HINDI)) {
                        String tts = getString(R.string.hi_tts_sf) + " " +
                                session.getUserName() + getString(R.string.hi_tts_sf_middle)
                                + " Failed "
                                + getString(R.string.hi_tts_sf_end);
                        speak(tts);
                    }
                } else {
                    new SweetAlertDialog(context, SweetAlertDialog.ERROR_TYPE).setTitleText(bean.getStatus())
                            .setContentText(bean.getRemark()).show();
                }
                numberInput.setText("");
                amountInput.setText("");
                refreshBalance();
            } else if (result.equals("ERROR")) {
                new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE).setTitleText(getString(R.string.oops))
                        .setContentText(message).show();
            } else {
                new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE).setTitleText(getString(R.string.oops))
                        .setContentText(getString(R.string.server)).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
            AppLogger.getInstance().log(TAG + "  oR");
            AppLogger.getInstance().recordException(e);
        }
    }

    /**
     * The URL already carries every value, so the parameter map is empty; the progress dialog
     * stays up until onServerResponse hides it.
     */
    private void fetchCustomerInfo(String url) {
        try {
            if (NetworkUtil.Companion.isConnected(context)) {
                progressDialog.setMessage(AppConstants.LOADING_MESSAGE);
                showProgress();
                HashMap<String, String> params = new HashMap<>();
                CustomerInfoSender.getInstance(context).sendRequest(transactionCallback, url, params);
            } else {
                new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE).setTitleText(getString(R.string.oops))
                        .setContentText(getString(R.string.network_conn)).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
            AppLogger.getInstance().log(TAG + "  oRC");
            AppLogger.getInstance().recordException(e);
        }
    }

    /**
     * Same as fetchCustomerInfo, but the heavy-refresh URL goes through PlanInfoSender.
     */
    private void fetchCustomerDetails(String url) {
        try {
            if (NetworkUtil.Companion.isConnected(context)) {
                progressDialog.setMessage(AppConstants.LOADING_MESSAGE);
                showProgress();
                HashMap<String, String> params = new HashMap<>();
                PlanInfoSender.getInstance(context).sendRequest(transactionCallback, url, params);
            } else {
                new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE).setTitleText(getString(R.string.oops))
                        .setContentText(getString(R.string.network_conn)).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
            AppLogger.getInstance().log(TAG + "  oRC");
            AppLogger.getInstance().recordException(e);
        }
    }

    /**
     * Dispatches replies by result tag. SUCCESS fills the customer card, DTHH shows a
     * heavy-refresh dialog, DIS opens the recharge confirmation, and FAILED, ERROR or any other
     * tag shows the response text in an error or warning dialog and hides the card. Any exception,
     * including a missing key in the DIS reply, also hides the card.
     */
    @Override
    public void onServerResponse(String result,
                                String response) {
        try {
            hideProgress();
            if (result.equals("SUCCESS")) {
                // The card is shown before parsing; a status other than "1" hides it again, while
                // status "1" without records leaves it visible with its previous text.
                View cardv = findViewById(R.id.card_view);
                cardv.setVisibility(View.VISIBLE);
                JSONObject jsonObject = new JSONObject(response);
                String mn = "";
                if (jsonObject.has("tel")) {
                    mn = jsonObject.getString("tel");
                }
                String op = "";
                if (jsonObject.has("operator")) {
                    op = jsonObject.getString("operator");
                }
                String status = "0";
                if (jsonObject.has("status")) {
                    status = jsonObject.getString("status");
                }
                // Missing record keys fall back to "" and the next recharge date to "N/A"; with
                // several records each one overwrites the rows, so the last record is the one left
                // on screen.
                if (status.equals("1")) {
                    if (jsonObject.has("records")) {
                        // getString returns an array value's JSON text, or the text of a string
                        // value, so parsing it again accepts records sent either as an array or as
                        // a string holding one.
                        JSONArray recordObj = new JSONArray(jsonObject.getString("records"));
                        for (int i = 0; i < recordObj.length(); i++) {
                            JSONObject object = recordObj.getJSONObject(i);
                            String monthlyRecharge = "", dthBalance = "", customerName = "", statusValue = "",
                                    nextRechargeDate = "N/A", dthPlan = "";
                            if (object.has("MonthlyRecharge")) {
                                monthlyRecharge = object.getString("MonthlyRecharge");
                            }
                            if (object.has("Balance")) {
                                dthBalance = object.getString("Balance");
                            }
                            if (object.has("customerName")) {
                                customerName = object.getString("customerName");
                            }
                            if (object.has("status")) {
                                statusValue = object.getString("status");
                            }
                            if (object.has("NextRechargeDate")) {
                                nextRechargeDate = object.getString("NextRechargeDate");
                            }
                            if (object.has("planname")) {
                                dthPlan = object.getString("planname");
                            }
                            customerNameText.setText("Name : " + customerName);
                            planBalanceText.setText("=> Balance (\u20b9) : " + dthBalance);
                            nextRechargeDateText.setText("=> NextRechargeDate : " + nextRechargeDate);
                            planNameText.setText("=> Plan Name : " + dthPlan);
                            planStatusText.setText("=> Status : " + statusValue);
                            monthlyRechargeText.setText("=> MonthlyRecharge (\u20b9) : " + monthlyRecharge);
                        }
                    }
                } else {
                    findViewById(R.id.card_view).setVisibility(View.GONE);
                }
            } else if (result.equals("DTHH")) {
                JSONObject jsonObject = new JSONObject(response);
                String mn = "";
                if (jsonObject.has("tel")) {
                    mn = jsonObject.getString("tel");
                }
                String op = "";
                if (jsonObject.has("operator")) {
                    op = jsonObject.getString("operator");
                }
                String status = "0";
                if (jsonObject.has("status")) {
                    status = jsonObject.getString("status");
                }
                // Only status "1" shows anything. The dialog text is the desc of the last record
                // in an array, the desc of a single records object, or the whole response when
                // records is absent.
                if (status.equals("1")) {
                    String descData = "";
                    SweetAlertDialog builder = new SweetAlertDialog(context, SweetAlertDialog.SUCCESS_TYPE);
                    if (jsonObject.has("records")) {
                        // instanceof separates an array from any other records value; a non-array
                        // value is read as text and parsed as an object, so a string holding
                        // object JSON also works.
                        if (jsonObject.get("records") instanceof JSONArray) {
                            JSONArray recordObj = new JSONArray(jsonObject.getString("records"));
                            for (int i = 0; i < recordObj.length(); i++) {
                                JSONObject object = recordObj.getJSONObject(i);
                                if (object.has("desc")) {
                                    descData = object.getString("desc");
                                } else {
                                    descData = "";
                                }
                            }
                            builder.setTitleText(getString(R.string.success)).setContentText(descData);
                        } else {
                            JSONObject object = new JSONObject(jsonObject.getString("records"));
                            if (object.has("desc")) {
                                descData = object.getString("desc");
                                builder.setTitleText(getString(R.string.success)).setContentText(descData);
                            } else {
                                builder.setTitleText(getString(R.string.success)).setContentText(descData);
                            }
                        }
                    } else {
                        builder.setTitleText(getString(R.string.success)).setContentText(response);
                    }
                    builder.show();
                }
            } else if (result.equals("DIS")) {
                // All four keys must be present or getString throws and the catch hides the card;
                // only amt, discount and total reach the dialog.
                JSONObject jsonObject = new JSONObject(response);
                String amount = jsonObject.getString("amt");
                String discount = jsonObject.getString("discount");
                String surcharge = jsonObject.getString("returnonsurcharge");
                String nett = jsonObject.getString("total");
                showRechargeConfirmDialog(amount, discount, nett);
            } else if (result.equals("FAILED")) {
                // FAILED uses the error style, while ERROR and unknown tags use the warning style;
                // all three hide the card.
                SweetAlertDialog builder = new SweetAlertDialog(context, SweetAlertDialog.ERROR_TYPE);
                builder.setTitleText(getString(R.string.oops)).setContentText(response).show();
                findViewById(R.id.card_view).setVisibility(View.GONE);
            } else if (result.equals("ERROR")) {
                SweetAlertDialog builder = new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE);
                builder.setTitleText(getString(R.string.oops)).setContentText(response).show();
                findViewById(R.id.card_view).setVisibility(View.GONE);
            } else {
                SweetAlertDialog builder = new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE);
                builder.setTitleText(getString(R.string.oops)).setContentText(response).show();
                findViewById(R.id.card_view).setVisibility(View.GONE);
            }
        } catch (Exception e) {
            findViewById(R.id.card_view).setVisibility(View.GONE);
            AppLogger.getInstance().log(TAG);
            AppLogger.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    /**
     * Refreshes the balance label, then speaks the outcome for SUCCESS, or for REFUND and FAILED,
     * in English or Hindi as set in the session; any other status only refreshes the balance.
     */
    @Override
    public void onTransactionStatus(UserData userData, String status, String message, Map<String, String> map) {
        try {
            refreshBalance();
            switch (status) {
                case "SUCCESS":
                    if (session.getLanguage().equals(AppConstants.LANGUAGE_ENGLISH)) {
                        String rechMessage = getString(R.string.en_tts_sf) +
                                " " + session.getUserName() + getString(R.string.en_tts_sf_end) + " Success.";
                        speak(rechMessage);
                    } else if (session.getLanguage().equals(AppConstants.LANGUAGE_HINDI)) {
                        String rechMessage = getString(R.string.hi_tts_sf) +
                                " " + session.getUserName() + getString(R.string.hi_tts_sf_middle) +
                                " Success " +
                                getString(R.string.hi_tts_sf_end);
                        speak(rechMessage);
                    }
                    break;
                case "REFUND":
                case "FAILED":
                    if (session.getLanguage().equals(AppConstants.LANGUAGE_ENGLISH)) {
                        String rechMessage = getString(R.string.en_tts_sf) +
                                " " + session.getUserName() + getString(R.string.en_tts_sf_end) + " Failed.";
                        speak(rechMessage);
                    } else if (session.getLanguage().equals(AppConstants.LANGUAGE_HINDI)) {
                        String rechMessage = getString(R.string.hi_tts_sf) +
                                " " + session.getUserName() + getString(R.string.hi_tts_sf_middle) +
                                " Failed " +
                                getString(R.string.hi_tts_sf_end);
                        speak(rechMessage);
                    }
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
            AppLogger.getInstance().log(TAG + "  oRC");
            AppLogger.getInstance().recordException(e);
        }
    }
}
