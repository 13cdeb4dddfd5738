/*
 * Serves as the Application singleton. instance is set in onCreate, so getContext and getInstance
 * return null before that point. launched, set by MainActivity, stops startMainActivity from
 * opening a second copy. needRestore follows MainActivity's pause and resume. restore brings the
 * activity saved by handleActivity back to the front.
 */
package com.jaltalor.game;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;

import com.jaltalor.common.LogUtils;

public class App extends Application {
    private static App instance;
    public boolean launched;
    public boolean needRestore;
    private Activity gameActivity;

    public static Context getContext() {
        return instance;
    }

    public static App getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        LogUtils.enabled = (getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    public void setData(int key, int value) {
        // Stores the value under the decimal text of the key in the private "game_data"
        // preferences, so key 7 is saved as "7".
        getSharedPreferences("game_data", MODE_PRIVATE).edit().putInt(String.valueOf(key), value).apply();
    }

    public void startMainActivity() {
        if (!launched) {
            // The application context is not an activity, so FLAG_ACTIVITY_NEW_TASK is needed to
            // start an activity from it.
            startActivity(new Intent(this, MainActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        }
    }

    public void handleActivity(Activity activity) {
        gameActivity = activity;
    }

    public void restore() {
        if (gameActivity != null) {
            startActivity(new Intent(this, gameActivity.getClass())
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT));
        }
    }
}
