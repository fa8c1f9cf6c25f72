/*
 * Shows a summary and operator icon from the intent. On submit it builds the recharge parameters
 * from whichever listed extras the intent carries, adds the session id, trimmed PIN and source,
 * and posts them through DishRequestSender. A "RECHARGE" result with a bean updates the stored
 * balance, shows a toast, gives status, balance and remark to AppConstants.ACTIVITY_CALLBACK when
 * it is set, and finishes. Anything else leaves the screen open with an error dialog.
 */
package com.albevo.secure;

import android.app.Activity;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.albevo.R;
import com.albevo.model.RechargeBean;
import com.squareup.picasso.Picasso;

import java.util.HashMap;
import java.util.Map;

import cn.pedant.SweetAlert.SweetAlertDialog;
import listener.PaymentListener;
import requests.DishRequestSender;
import session.UserData;
import utils.AppConstants;

/**
 * Shows the recharge summary, takes the transaction PIN and sends the recharge it was handed with
 * it. The result goes to AppConstants.ACTIVITY_CALLBACK, and the screen closes.
 */
public class TransactionPinActivity extends Activity implements PaymentListener {
    /**
     * Extras forwarded to the server under the same key; any absent from the intent are left out
     * rather than sent empty.
     */
    private static final String[] EXTRAS = {AppConstants.EXTRA_TYPE, AppConstants.PARAM_NUMBER, AppConstants.PARAM_OPERATOR,
            AppConstants.PARAM_AMOUNT, AppConstants.PARAM_EXTRA_INFO, AppConstants.PARAM_EXTRA_CODE, AppConstants.PARAM_EXTRA_LABEL,
            AppConstants.PARAM_FIELD_1, AppConstants.PARAM_FIELD_2, AppConstants.PARAM_FIELD_3, AppConstants.PARAM_FIELD_4,
            AppConstants.PARAM_FIELD_5, AppConstants.PARAM_FIELD_6, AppConstants.PARAM_FIELD_7, AppConstants.PARAM_FIELD_8,
            AppConstants.PARAM_FIELD_9, AppConstants.PARAM_FIELD_10, AppConstants.PARAM_FIELD_11, AppConstants.EXTRA_REMARK};
    private UserData userData;
    private EditText pinField;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pin);
        userData = new UserData(this);
        ((TextView) findViewById(R.id.summary)).setText(getIntent().getStringExtra(AppConstants.EXTRA_SUMMARY));
        String icon = getIntent().getStringExtra(AppConstants.EXTRA_ICON);
        ImageView iconView = findViewById(R.id.icon);
        // The null check covers launches without EXTRA_ICON, which fall back to the tower drawable
        // like any non-http value.
        if (icon != null && icon.startsWith("http")) {
            Picasso.with(this).load(icon).placeholder(R.drawable.tower_new).into(iconView);
        } else {
            iconView.setImageResource(R.drawable.tower_new);
        }
        pinField = findViewById(R.id.pin);
        findViewById(R.id.submit).setOnClickListener(v -> sendRecharge());
    }

    private void sendRecharge() {
        Map<String, String> params = new HashMap<>();
        for (String key : EXTRAS) {
            if (getIntent().hasExtra(key)) {
                params.put(key, getIntent().getStringExtra(key));
            }
        }
        // Added after the extras, so if an extra shares one of these three keys, these values
        // replace it.
        params.put(AppConstants.PARAM_SESSION_ID, userData.getSessionId());
        // Trimmed, so " 1234 " is sent as "1234"; an empty field is sent as an empty string.
        params.put(AppConstants.PARAM_PIN, pinField.getText().toString().trim());
        params.put(AppConstants.PARAM_SOURCE, AppConstants.SOURCE_VALUE);
        DishRequestSender.getInstance(this).sendRequest(this, AppConstants.URL_RECHARGE, params);
    }

    @Override
    public void onRechargeResult(String result, String message, RechargeBean rechargeBean) {
        if (result.equals("RECHARGE") && rechargeBean != null) {
            // The post-recharge balance is stored before notifying, so the UserData handed to the
            // callback already reads it.
            userData.setBalance(rechargeBean.getBalance());
            Toast.makeText(this, rechargeBean.getStatus() + ": " + rechargeBean.getRemark(), Toast.LENGTH_LONG).show();
            Map<String, String> response = new HashMap<>();
            response.put("status", rechargeBean.getStatus());
            response.put("balance", rechargeBean.getBalance());
            response.put("remark", rechargeBean.getRemark());
            if (AppConstants.ACTIVITY_CALLBACK != null) {
                AppConstants.ACTIVITY_CALLBACK.onTransactionStatus(userData, rechargeBean.getStatus(), rechargeBean.getRemark(), response);
            }
            finish();
        } else {
            new SweetAlertDialog(this, SweetAlertDialog.ERROR_TYPE).setTitleText(getString(R.string.oops)).setContentText(message).show();
        }
    }
}
