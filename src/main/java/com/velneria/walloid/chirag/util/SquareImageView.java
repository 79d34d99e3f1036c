/*
 * Shows a Volley network image as a square. The base class measures as usual, then the measured
 * width is reused as the height, so the height follows whatever width the parent grants.
 */
package com.velneria.walloid.chirag.util;

import android.content.Context;
import android.util.AttributeSet;

import com.android.volley.toolbox.NetworkImageView;

/**
 * Displays square {@link NetworkImageView} which have same height and width.
 */
public class SquareImageView extends NetworkImageView {

    public SquareImageView(Context context) {
        super(context);
    }

    public SquareImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SquareImageView(Context context, AttributeSet attrs,
                           int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Set Width and Height for {@link SquareImageView}
     */
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Both values come from the measured width. A parent granting 360 px of width yields 360
        // by 360, whatever height spec was asked for.
        int width = getMeasuredWidth(), height = getMeasuredWidth();
        setMeasuredDimension(width, height);
    }

}
