package com.albevo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;
import android.view.ViewGroup;
import android.widget.GridView;

import com.albevo.activity.MainActivity;
import com.albevo.model.HomeTabBean;

import org.junit.Test;

public class HomeFragmentTest extends AppTestBase {

    @Test
    public void openShowsNewsBannersTargetsLastRechargeAndTabs() throws Exception {
        MainActivity home = openHome();
        assertEquals("Welcome! Extra 0.5% discount on Airtel prepaid this week.", text(home, R.id.marqueetext));
        assertEquals(2, ((ViewGroup) home.findViewById(R.id.banner_slider1)).getChildCount());
        assertEquals("Recharge & Pay Bills", text(home, R.id.textbox));
        assertEquals("Sale Target: \u20B950000", text(home, R.id.saletarget));
        assertEquals("Remaining: \u20B949801.00", text(home, R.id.remainingtarget));
        assertEquals("Airtel", text(home, R.id.recharge_provider));
        assertEquals("9812345678", text(home, R.id.recharge_mn));
        assertEquals("\u20B9199", text(home, R.id.recharge_amount));
        assertEquals("Tue 15 December 2026 10:30:AM", text(home, R.id.recharge_time));
        assertEquals(Color.parseColor("#259b24"), ((android.widget.TextView) home.findViewById(R.id.recharge_status)).getCurrentTextColor());
        GridView grid = home.findViewById(R.id.gridviewtab);
        StringBuilder tabs = new StringBuilder();
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            tabs.append(((HomeTabBean) grid.getAdapter().getItem(i)).getTitle()).append(',');
        }
        assertEquals("Mob Robo UPI,Mobile,DTH,Postpaid,Electricity,Shop,Eko Pay,Talk to us,", tabs.toString());
        assertTrue(home.findViewById(R.id.aviLoadingIndicatorView).getVisibility() != android.view.View.VISIBLE);
    }
}
