// Stand-in for com.github.florent37:picassopalette (not served by the registry): a Picasso
// Callback that, once Picasso has put the bitmap into the image view, computes its androidx
// Palette (kept per url) and paints the registered views: use(profile) picks the palette swatch
// for the targets added after it; intoBackground / intoTextColor pick which colour of that
// swatch goes where.
package com.github.florent37.picassopalette;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.collection.LruCache;
import androidx.palette.graphics.Palette;

import com.squareup.picasso.Callback;

import java.util.ArrayList;
import java.util.List;

public class PicassoPalette implements Callback {

    /** Which swatch of the palette: the argument of use(). */
    public interface Profile {
        int VIBRANT = 0;
        int VIBRANT_DARK = 1;
        int VIBRANT_LIGHT = 2;
        int MUTED = 3;
        int MUTED_DARK = 4;
        int MUTED_LIGHT = 5;
    }

    /** Which colour of the swatch: the second argument of intoBackground / intoTextColor. */
    public interface Swatch {
        int RGB = 0;
        int TITLE_TEXT_COLOR = 1;
        int BODY_TEXT_COLOR = 2;
    }

    private static final LruCache<String, Palette> CACHE = new LruCache<>(40);

    private final String url;
    private final ImageView imageView;
    private int profile = Profile.VIBRANT;
    private final List<Target> targets = new ArrayList<>();

    private static class Target {
        final View view;
        final int profile;
        final int swatch;
        final boolean text;

        Target(View view, int profile, int swatch, boolean text) {
            this.view = view;
            this.profile = profile;
            this.swatch = swatch;
            this.text = text;
        }
    }

    private PicassoPalette(String url, ImageView imageView) {
        this.url = url;
        this.imageView = imageView;
    }

    public static PicassoPalette with(String url, ImageView imageView) {
        return new PicassoPalette(url, imageView);
    }

    public PicassoPalette use(int profile) {
        this.profile = profile;
        return this;
    }

    public PicassoPalette intoBackground(View view, int swatch) {
        targets.add(new Target(view, profile, swatch, false));
        return this;
    }

    public PicassoPalette intoTextColor(TextView textView, int swatch) {
        targets.add(new Target(textView, profile, swatch, true));
        return this;
    }

    @Override
    public void onSuccess() {
        Drawable drawable = imageView.getDrawable();
        if (!(drawable instanceof BitmapDrawable)) return;
        Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
        Palette palette = url == null ? null : CACHE.get(url);
        if (palette == null) {
            palette = Palette.from(bitmap).generate();
            if (url != null) CACHE.put(url, palette);
        }
        for (Target target : targets) {
            Palette.Swatch swatch = swatch(palette, target.profile);
            if (swatch == null) continue;
            int color = target.swatch == Swatch.TITLE_TEXT_COLOR ? swatch.getTitleTextColor()
                    : target.swatch == Swatch.BODY_TEXT_COLOR ? swatch.getBodyTextColor() : swatch.getRgb();
            if (target.text) ((TextView) target.view).setTextColor(color);
            else target.view.setBackgroundColor(color);
        }
    }

    @Override
    public void onError() {
    }

    private static Palette.Swatch swatch(Palette palette, int profile) {
        switch (profile) {
            case Profile.VIBRANT_DARK: return palette.getDarkVibrantSwatch();
            case Profile.VIBRANT_LIGHT: return palette.getLightVibrantSwatch();
            case Profile.MUTED: return palette.getMutedSwatch();
            case Profile.MUTED_DARK: return palette.getDarkMutedSwatch();
            case Profile.MUTED_LIGHT: return palette.getLightMutedSwatch();
            default: return palette.getVibrantSwatch();
        }
    }
}
