package com.velneria.walloid.chirag.util;

import android.graphics.Bitmap;

import androidx.collection.LruCache;

import com.android.volley.toolbox.ImageLoader;

public class LruBitmapCache extends LruCache<String, Bitmap> implements ImageLoader.ImageCache {
    public LruBitmapCache() {
        // Capacity is one eighth of the VM heap ceiling, in kilobytes. A 256 MB maximum gives
        // 32768 KB.
        super((int) (Runtime.getRuntime().maxMemory() / 1024) / 8);
    }

    /**
     * Reports each entry's cost in the same kilobyte unit as the capacity.
     */
    @Override
    public int sizeOf(String key, Bitmap value) {
        return getBitmapSize(value);
    }

    //Measure item size in kilobytes rather than units which is more practical for a bitmap
    //cache
    public int getBitmapSize(Bitmap bitmap) {
        // Rounds down, so a bitmap smaller than 1 KB counts as 0.
        return (bitmap.getRowBytes() * bitmap.getHeight()) / 1024;
    }

    @Override
    public Bitmap getBitmap(String url) {
        return get(url);
    }

    @Override
    public void putBitmap(String url, Bitmap bitmap) {
        put(url, bitmap);
    }

}
