// TEMPORARY placeholder by the lead; helper hb replaces this file.
package com.petterp.floatingx;
import android.view.View;
public class oQoOQOo_2 {
    public static boolean o00QO0O(String tag) { return false; }
    public static oQoOQOo_2 oQoOQOo(String tag) { return new oQoOQOo_2(); }
    public static void oQoOQOo(com.petterp.floatingx.assist.oQoOQOo.oQoOQOo_2 h) { }
    public View QoO00Q() { return null; }
}
