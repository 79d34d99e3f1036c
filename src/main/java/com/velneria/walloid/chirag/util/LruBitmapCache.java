package com.velneria.walloid.chirag.util;

import android.graphics.Bitmap;

import d.f.f_2;

import f.b.b.v.h_2;

public class LruBitmapCache extends f_2<String, Bitmap> implements h_2.c_2 {
    public LruBitmapCache() {
        // Capacity is one eighth of the VM heap ceiling, in kilobytes. A 256 MB maximum gives
        // 32768 KB.
        super((int) (Runtime.getRuntime().maxMemory() / 1024) / 8);
    }

    /**
     * Reports each entry's cost in the same kilobyte unit as the capacity.
     */
    @Override
    public int f(String key, Bitmap value) {
        return getBitmapSize(value);
    }

    //Measure item size in kilobytes rather than units which is more practical for a bitmap
    //cache
    public int getBitmapSize(Bitmap bitmap) {
        // Rounds down, so a bitmap smaller than 1 KB counts as 0.
        return (bitmap.getRowBytes() * bitmap.getHeight()) / 1024;
    }

}
