// Stand-in for the floating-window library, under the names the app calls: the settings of a floating
// window (context, tag, gravity, offsets, layout, border margins). The flag and Qo0oOO0() switch
// behaviour that this stand-in doesn't have.
package com.petterp.floatingx.assist.oQoOQOo;

import android.content.Context;

import com.petterp.floatingx.assist.FxGravity;

public class oQoOQOo_2 {
    public Context context;
    public String tag;
    public FxGravity gravity = FxGravity.LEFT_OR_TOP;
    public float offsetY;
    public int bottomMargin;
    public int layoutId;
    public float[] borderMargins = new float[4];

    public static oQoOQOo_2 QoO00Q() {
        return new oQoOQOo_2();
    }

    public oQoOQOo_2 oQoOQOo(Context context) {
        this.context = context;
        return this;
    }

    public oQoOQOo_2 oQoOQOo(String tag) {
        this.tag = tag;
        return this;
    }

    public oQoOQOo_2 oQoOQOo(boolean flag) {
        return this;
    }

    public oQoOQOo_2 oQoOQOo(FxGravity gravity) {
        this.gravity = gravity;
        return this;
    }

    public oQoOQOo_2 oQoOQOo(float offsetY) {
        this.offsetY = offsetY;
        return this;
    }

    public oQoOQOo_2 o00QO0O(int bottomMargin) {
        this.bottomMargin = bottomMargin;
        return this;
    }

    public oQoOQOo_2 oQoOQOo(int layoutId) {
        this.layoutId = layoutId;
        return this;
    }

    public oQoOQOo_2 Qo0oOO0() {
        return this;
    }

    public oQoOQOo_2 oQoOQOo(float left, float top, float right, float bottom) {
        borderMargins = new float[]{left, top, right, bottom};
        return this;
    }

    public oQoOQOo_2 o00QO0O() {
        return this;
    }
}
