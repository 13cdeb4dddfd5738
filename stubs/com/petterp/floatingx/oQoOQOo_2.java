// Stand-in for the floating-window library, under the names the app calls: installs a window's layout
// and shows it over the app's resumed activity, keeping its control under the window's tag.
// A window installed while an activity is already resumed shows from the next resume on.
package com.petterp.floatingx;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.HashMap;
import java.util.Map;

public class oQoOQOo_2 implements Application.ActivityLifecycleCallbacks {
    private static final Map<String, oQoOQOo_2> windows = new HashMap<>();
    private final com.petterp.floatingx.assist.oQoOQOo.oQoOQOo_2 helper;
    private final View view;

    private oQoOQOo_2(com.petterp.floatingx.assist.oQoOQOo.oQoOQOo_2 helper) {
        this.helper = helper;
        this.view = LayoutInflater.from(helper.context).inflate(helper.layoutId, null);
    }

    public static boolean o00QO0O(String tag) {
        return windows.containsKey(tag);
    }

    public static oQoOQOo_2 oQoOQOo(String tag) {
        return windows.get(tag);
    }

    public static oQoOQOo_2 oQoOQOo(com.petterp.floatingx.assist.oQoOQOo.oQoOQOo_2 helper) {
        oQoOQOo_2 window = new oQoOQOo_2(helper);
        oQoOQOo_2 old = windows.put(helper.tag, window);
        if (old != null) {
            old.detach();
            ((Application) old.helper.context.getApplicationContext()).unregisterActivityLifecycleCallbacks(old);
        }
        ((Application) helper.context.getApplicationContext()).registerActivityLifecycleCallbacks(window);
        return window;
    }

    public View QoO00Q() {
        return view;
    }

    private void detach() {
        if (view.getParent() != null) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {
        detach();
        float[] border = helper.borderMargins;
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, helper.gravity.gravity);
        params.setMargins((int) border[0], (int) (helper.offsetY + border[1]), (int) border[2],
                (int) (helper.bottomMargin + border[3]));
        ((FrameLayout) activity.findViewById(android.R.id.content)).addView(view, params);
    }

    @Override
    public void onActivityPaused(Activity activity) {
        if (view.getParent() == activity.findViewById(android.R.id.content)) {
            detach();
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
