/*
 * Extends GridRecyclerView with a column width read from the columnWidth XML attribute into
 * defaultCellWidth, which callers can read or replace through the getter and setter. Only the two
 * constructors that receive attributes read it, so the context-only constructor leaves the width
 * at 0.
 */
package com.velneria.walloid.chirag.util;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import com.velneria.walloid.R;

public class AutoGridView extends GridRecyclerView {
    public int defaultCellWidth = 0;

    public AutoGridView(Context context) {
        super(context);
    }

    public AutoGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        loadAttributes(context, attrs);
    }

    public AutoGridView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        loadAttributes(context, attrs);
    }

    public int getDefaultCellWidth() {
        return defaultCellWidth;
    }

    /**
     * No default style attribute or resource is passed, so only the XML attributes and the theme
     * can supply the width. The array is recycled in finally, so it is returned even if the read
     * throws.
     */
    public final void loadAttributes(Context context, AttributeSet attrs) {
        final Resources.Theme theme = context.getTheme();
        if (theme != null) {
            final TypedArray a = theme.obtainStyledAttributes(attrs, R.styleable.AutoGridView, 0, 0);

            if (a != null) {
                try {
                    // Reads the columnWidth attribute. A missing attribute gives 0, and a
                    // fractional dimension is truncated toward zero by the cast.
                    defaultCellWidth = (int) a.getDimension(R.styleable.AutoGridView_columnWidth, 0);
                } finally {
                    a.recycle();
                }
            }
        }
    }

    public void setDefaultCellWidth(int val) {
        defaultCellWidth = val;
    }
}
