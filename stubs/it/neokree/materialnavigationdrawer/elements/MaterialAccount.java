// Stand-in for it.neokree:MaterialNavigationDrawer 1.3.x (not served by the registry): the
// account shown in the drawer's header (title, subtitle, round photo, background picture).
package it.neokree.materialnavigationdrawer.elements;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import androidx.core.content.res.ResourcesCompat;
import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory;

public class MaterialAccount {
    private final String title;
    private final String subTitle;
    private final Drawable circularPhoto;
    private final Drawable background;

    /** photo may be null (no photo); background is a drawable resource. */
    public MaterialAccount(Resources resources, String title, String subTitle, Bitmap photo, int background) {
        this.title = title;
        this.subTitle = subTitle;
        RoundedBitmapDrawable round = photo == null ? null : RoundedBitmapDrawableFactory.create(resources, photo);
        if (round != null) round.setCircular(true);
        this.circularPhoto = round;
        this.background = ResourcesCompat.getDrawable(resources, background, null);
    }

    public String getTitle() {
        return title;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public Drawable getCircularPhoto() {
        return circularPhoto;
    }

    public Drawable getBackground() {
        return background;
    }
}
