/*
 * Builds an operator list from BannerStore.operatorList and shows it through OperatorAdapter in a
 * plain ListView. It keeps entries whose provider type equals the EXTRA_TYPE extra and whose
 * enabled flag is the string "true".
 */
package com.albevo.activity;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ListView;

import com.albevo.R;
import com.albevo.model.ItemData;

import java.util.ArrayList;

import adapter.OperatorAdapter;
import store.BannerStore;
import utils.AppConstants;

/** Shows the title it is handed and lists the enabled operators of the type it is handed. */
public class OperatorsActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(getIntent().getStringExtra(AppConstants.EXTRA_TITLE));
        String type = getIntent().getStringExtra(AppConstants.EXTRA_TYPE);
        ArrayList<ItemData> operators = new ArrayList<>();
        for (BannerStore.Operator operator : BannerStore.operatorList) {
            // Both are string comparisons, so "TRUE" or "1" counts as disabled, and a null
            // EXTRA_TYPE matches no operator.
            if (operator.getProvidertype().equals(type) && operator.getIsenabled().equals("true")) {
                operators.add(new ItemData(operator.getProvidercode(), operator.getProvidername(), operator.getProvidericon()));
            }
        }
        ListView list = new ListView(this);
        list.setAdapter(new OperatorAdapter(this, R.id.txt, operators));
        setContentView(list);
    }
}
