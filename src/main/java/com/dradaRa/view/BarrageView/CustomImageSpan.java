package com.dradaRa.view.BarrageView;

import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

/**
 * An image inside barrage text, aligned to the line by verticalAlignment.
 */
public class CustomImageSpan extends ImageSpan {
    public CustomImageSpan(Drawable drawable, int verticalAlignment) {
        super(drawable, verticalAlignment);
    }
}
