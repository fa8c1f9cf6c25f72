/*
 * Runs as a test only to open the home screen and write its visible contents to standard output,
 * depth first in view order.
 */
package com.albevo;

import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.albevo.activity.MainActivity;
import com.albevo.model.HomeTabBean;

import org.junit.Test;

import bannerslider.views.BannerSlider;

/**
 * The start (not one of the tests): the backend stand-in runs, the retailer is signed in, the
 * launcher opens, and what the home screen shows is printed.
 */
public class StartApp extends AppTestBase {

    @Test
    public void start() throws Exception {
        MainActivity home = openHome();
        System.out.println("== Home screen ==");
        print(home.findViewById(android.R.id.content));
    }

    /**
     * Skips an invisible view together with its whole subtree. A GridView is caught before the
     * ViewGroup case, so its tabs print from the adapter's titles. A banner slider prints only its
     * child count, and other groups recurse into each child. Any text view with non-empty text,
     * buttons included, prints that text.
     */
    private static void print(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof GridView) {
            GridView grid = (GridView) view;
            for (int i = 0; i < grid.getAdapter().getCount(); i++) {
                System.out.println("[tab] " + ((HomeTabBean) grid.getAdapter().getItem(i)).getTitle());
            }
        } else if (view instanceof BannerSlider) {
            System.out.println("[banners] " + ((BannerSlider) view).getChildCount() + " images");
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        } else if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        }
    }
}
