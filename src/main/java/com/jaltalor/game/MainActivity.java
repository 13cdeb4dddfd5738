/*
 * Hosts the game text area and starts the ad system in a fixed order. The ad views are bound
 * before the reporter and the ads are initialized, so that loads can find an activity and
 * containers. needRestore is true while the activity is paused.
 */
package com.jaltalor.game;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.jaltalor.ad.AdManager;
import com.jaltalor.ad.AdReporter;

import game.res.R;

public class MainActivity extends Activity {
    private TextView gameArea;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        gameArea = findViewById(R.id.game_area);
        // Set before the ads start, so startMainActivity does not launch a second copy.
        App.getInstance().launched = true;
        AdManager.getInstance().bindViews(this, findViewById(android.R.id.content));
        AdReporter.init(this);
        AdManager.getInstance().initAds();
    }

    @Override
    protected void onResume() {
        super.onResume();
        App.getInstance().needRestore = false;
        AdManager.getInstance().onActivityResumed();
    }

    @Override
    protected void onPause() {
        super.onPause();
        App.getInstance().needRestore = true;
    }

    /**
     * Replaces the whole text of the game area with the message.
     */
    public void sendMsg(String msg) {
        gameArea.setText(msg);
    }
}
