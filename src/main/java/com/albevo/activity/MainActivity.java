package com.albevo.activity;

import android.app.Activity;
import android.os.Bundle;

import home.HomeFragment;

/** The launcher: hosts the home screen. */
public class MainActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            getFragmentManager().beginTransaction().add(android.R.id.content, new HomeFragment()).commit();
        }
    }
}
