/*
 * Launcher activity that puts HomeFragment into the content view when it is first created.
 */
package com.albevo.activity;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import home.HomeFragment;

/** The launcher: hosts the home screen. */
public class MainActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Skipped on recreation, because the fragment manager restores the existing fragment;
        // adding it again would stack a second home screen.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(android.R.id.content, new HomeFragment()).commit();
        }
    }
}
