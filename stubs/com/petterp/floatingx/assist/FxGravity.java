// TEMPORARY placeholder by the lead; helper hb replaces this file.
package com.petterp.floatingx.assist;
public enum FxGravity { LEFT_OR_TOP }
