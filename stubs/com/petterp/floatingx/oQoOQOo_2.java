// Stand-in for the floating-window library, under the names the app calls: installs a window's layout
// over the app's current (resumed) activity, and keeps its control under the window's tag.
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
        Application app = (Application) helper.context.getApplicationContext();
        if (old != null) {
            old.detach();
            app.unregisterActivityLifecycleCallbacks(old);
        }
        app.registerActivityLifecycleCallbacks(window);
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
        FrameLayout content = activity.findViewById(android.R.id.content);
        if (view.getParent() == content) {
            return;
        }
        detach();
        float[] border = helper.borderMargins;
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, helper.gravity.gravity);
        params.setMargins((int) border[0], (int) (helper.offsetY + border[1]), (int) border[2],
                (int) (helper.bottomMargin + border[3]));
        content.addView(view, params);
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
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
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }
}
