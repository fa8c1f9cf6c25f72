package com.albevo.clare.clareactivity;

import android.app.Activity;

/** Opened from the home screen; it shows its title (the manifest's label) in the action bar. */
public class ClareMoneyActivity extends Activity {
}
