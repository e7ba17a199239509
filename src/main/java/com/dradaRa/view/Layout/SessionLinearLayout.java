/*
 * A LinearLayout with the two-argument constructor that XML inflation calls and no behavior of its
 * own.
 */
package com.dradaRa.view.Layout;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class SessionLinearLayout extends LinearLayout {
    public SessionLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
