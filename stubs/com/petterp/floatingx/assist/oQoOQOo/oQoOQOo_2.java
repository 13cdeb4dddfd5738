// TEMPORARY placeholder by the lead; helper hb replaces this file.
package com.petterp.floatingx.assist.oQoOQOo;
import android.content.Context;
import com.petterp.floatingx.assist.FxGravity;
public class oQoOQOo_2 {
    public static oQoOQOo_2 QoO00Q() { return new oQoOQOo_2(); }
    public oQoOQOo_2 oQoOQOo(Context c) { return this; }
    public oQoOQOo_2 oQoOQOo(String c) { return this; }
    public oQoOQOo_2 oQoOQOo(boolean c) { return this; }
    public oQoOQOo_2 oQoOQOo(FxGravity c) { return this; }
    public oQoOQOo_2 oQoOQOo(float c) { return this; }
    public oQoOQOo_2 o00QO0O(int c) { return this; }
    public oQoOQOo_2 oQoOQOo(int c) { return this; }
    public oQoOQOo_2 Qo0oOO0() { return this; }
    public oQoOQOo_2 oQoOQOo(float a, float b, float c, float d) { return this; }
    public oQoOQOo_2 o00QO0O() { return this; }
}
