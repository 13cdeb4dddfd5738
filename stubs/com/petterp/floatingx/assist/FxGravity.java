// Stand-in for the floating-window library: where a floating window sits.
package com.petterp.floatingx.assist;

import android.view.Gravity;

public enum FxGravity {
    /**
     * One position only, unlike FloatingX, which has several.
     */
    LEFT_OR_TOP(Gravity.LEFT | Gravity.TOP);

    public final int gravity;

    FxGravity(int gravity) {
        this.gravity = gravity;
    }
}
