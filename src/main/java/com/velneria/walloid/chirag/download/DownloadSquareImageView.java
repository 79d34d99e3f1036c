/*
 * An ImageView that is always as tall as it is wide.
 */
package com.velneria.walloid.chirag.download;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class DownloadSquareImageView extends ImageView {

    public DownloadSquareImageView(Context context) {
        super(context);
    }

    public DownloadSquareImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public DownloadSquareImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure( widthMeasureSpec, heightMeasureSpec);
        // Lets ImageView measure normally, then replaces the height with the measured width, so a
        // 300-pixel-wide cell yields a 300 x 300 view whatever the image's shape.
        setMeasuredDimension(getMeasuredWidth(), getMeasuredWidth());
    }
}
