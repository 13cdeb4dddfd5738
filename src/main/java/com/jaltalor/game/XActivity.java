/*
 * Shows the activity_x layout and nothing more; it has no state or ad handling.
 */
package com.jaltalor.game;

import android.app.Activity;
import android.os.Bundle;

import game.res.R;

public class XActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_x);
    }
}
