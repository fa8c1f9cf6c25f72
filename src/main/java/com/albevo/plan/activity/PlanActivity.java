/*
 * Sends PlanInfoSender a request built from the session id plus five intent extras, then fills a
 * plain list as the reply arrives. onServerResponse parses the "plans" array and keeps each plan
 * object in plans at the same index as its row text in adapter, so a click can look the plan up by
 * position. A click gives amount, validity and description to AppConstants.ACTIVITY_LISTENER, when
 * it is set, and closes the screen.
 */
package com.albevo.plan.activity;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.albevo.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import cn.pedant.SweetAlert.SweetAlertDialog;
import listener.RechargeListener2;
import rd.PlanInfoSender;
import session.UserData;
import utils.AppConstants;

/**
 * Lists the plans of the operator, service and plan type it is handed for the number it is
 * handed; a picked plan's amount goes to AppConstants.ACTIVITY_LISTENER.
 */
public class PlanActivity extends Activity implements RechargeListener2 {
    /**
     * Extras copied into the request under their own keys; an extra missing from the intent is
     * sent as an empty string.
     */
    private static final String[] EXTRAS = {AppConstants.EXTRA_PLAN_SERVICE, AppConstants.EXTRA_PLAN_TYPE,
            AppConstants.EXTRA_OPERATOR_CODE, AppConstants.EXTRA_OPERATOR_NAME, AppConstants.EXTRA_MOBILE_NUMBER};
    /**
     * Kept parallel to the adapter's rows: index i here is row i there.
     */
    private final List<JSONObject> plans = new ArrayList<>();
    private ArrayAdapter<String> adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(getIntent().getStringExtra(AppConstants.EXTRA_OPERATOR_NAME));
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, new ArrayList<>());
        ListView list = new ListView(this);
        list.setAdapter(adapter);
        list.setOnItemClickListener((parent, view, position, id) -> {
            JSONObject plan = plans.get(position);
            if (AppConstants.ACTIVITY_LISTENER != null) {
                AppConstants.ACTIVITY_LISTENER.onAmountSelected(plan.optString("amount"), plan.optString("validity"), plan.optString("desc"));
            }
            finish();
        });
        setContentView(list);

        Map<String, String> params = new HashMap<>();
        params.put(AppConstants.PARAM_SESSION_ID, new UserData(this).getSessionId());
        for (String key : EXTRAS) {
            params.put(key, getIntent().getExtras().getString(key, ""));
        }
        PlanInfoSender.getInstance(this).sendRequest(this, AppConstants.URL_PLANS, params);
    }

    @Override
    public void onServerResponse(String responseCode, String message) {
        try {
            // PlanInfoSender answers "DTHH" only on success; any other code carries an error
            // message, which is thrown so that the catch shows it in the warning dialog.
            if (!responseCode.equals("DTHH")) {
                throw new JSONException(message);
            }
            JSONArray array = new JSONObject(message).getJSONArray("plans");
            for (int i = 0; i < array.length(); i++) {
                JSONObject plan = array.getJSONObject(i);
                plans.add(plan);
                // For example, amount "199", validity "28 days" and desc "" give CURRENCY followed
                // by "199  28 days  ". getString makes a missing amount throw, which ends the loop
                // with the earlier plans already listed.
                adapter.add(AppConstants.CURRENCY + plan.getString("amount") + "  " + plan.optString("validity") + "  " + plan.optString("desc"));
            }
        } catch (JSONException e) {
            new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE).setTitleText(getString(R.string.oops)).setContentText(e.getMessage()).show();
        }
    }
}
