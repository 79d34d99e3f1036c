/*
 * Backs a grid of wallpaper cards: getCount caps the number of cells at eight when limitToEight is
 * set, and getView inflates or reuses a card, fills its number and resolution labels, then starts
 * a Picasso thumbnail load whose palette callback recolours the card. The wallpaper list is the
 * caller's own instance, and for unlimited grids it is sorted in place by compareBySize on the
 * first getView call. getView also creates the inflater and AppController's shared ImageLoader on
 * first need, and hides the given progress wheel once cells are bound. On API 19 and below, card
 * colours follow the theme flags in PrefManager.MuzeiPrefs.
 */
package app.grid;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;

import com.velneria.walloid.R;
import com.velneria.walloid.chirag.app.AppController;
import com.velneria.walloid.chirag.download.DownloadSquareImageView;
import com.velneria.walloid.chirag.model.Wallpaper;
import com.velneria.walloid.chirag.util.PrefManager;
import com.pnikosis.materialishprogress.ProgressWheel;

import com.android.volley.toolbox.ImageLoader;
import com.github.florent37.picassopalette.PicassoPalette;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class WallpaperGridAdapter extends BaseAdapter {

    /**
     * Stays null until the first getView call, and that null state is also what triggers the
     * one-time sort.
     */
    public LayoutInflater inflater;
    public Activity activity;
    public ProgressWheel progressWheel;
    public List<Wallpaper> wallpapers = new ArrayList<Wallpaper>();
    /**
     * Holds only the card of the most recently inflated cell, not one per position.
     */
    public CardView cardView;

    /**
     * Set by the constructor; it decides both the eight-cell cap and whether the list is sorted.
     */
    public boolean limitToEight = false;

    /**
     * Keeps the caller's list reference in place of the field's initial empty list, so wallpapers
     * must be non-null (size is read at once); progressWheel may be null.
     */
    public WallpaperGridAdapter(Activity activity, List<Wallpaper> wallpapers,
                                ProgressWheel progressWheel,boolean limitToEight) {
        this.activity = activity;
        this.wallpapers = wallpapers;
        this.progressWheel = progressWheel;
        this.limitToEight = limitToEight;
        PrefManager.SettingsPrefs.logDebug("GridFrag","Internal wallpapersList size Recieved= "+wallpapers.size());
    }

    @Override
    public int getCount() {
        // For example, 12 wallpapers with the cap give 8 cells, while 5 wallpapers give 5 either
        // way.
        if (limitToEight && wallpapers.size() > 8)
            return 8;
        return wallpapers.size();
    }

    @Override
    public Object getItem(int location) {
        // Returns the position boxed as an Integer, not the Wallpaper, so callers index the
        // wallpapers list themselves.
        return location;
    }

    @Override
    public long getItemId(int position) {
        // Ids equal positions, so after the in-place sort an id points at whatever wallpaper now
        // sits there.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;

        if (inflater == null) {
            inflater = (LayoutInflater) activity
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            PrefManager.SettingsPrefs.logDebug("GridFrag","getView inflater null wallpapersList size= "+wallpapers.size());
            // Sorting happens only on the first getView call, when the inflater is still null, and
            // not for the saved grids limited to eight, which keep their newest entries first. The
            // list is the caller's own instance, so the caller's order changes too, and any
            // earlier positions shown may now point at different wallpapers.
            if (!limitToEight)
                Collections.sort(wallpapers, WallpaperGridAdapter::compareBySize);
        }

        if (convertView == null) {
            convertView = inflater.inflate(R.layout.download_exp_grid_item_card, parent,
                    false);
            // A holder is built only for freshly inflated views, stored with setTag and read back
            // for recycled ones.
            holder = new ViewHolder();
            holder.image = convertView.findViewById(R.id.background);
            holder.resolutionText = convertView.findViewById(R.id.textview_wallpaper_resolution);
            holder.numberText = convertView.findViewById(R.id.textview_wallpaper_number);
            // Fixed label background that shows until the palette callback replaces it after the
            // thumbnail loads.
            holder.numberText.setBackgroundColor(ContextCompat.getColor(AppController.appContext, R.color.action_bar_title));
            holder.resolutionText.setBackgroundColor(ContextCompat.getColor(AppController.appContext, R.color.action_bar_title));
            // Make sure the shared image loader exists.
            AppController controller = AppController.getInstance();
            controller.getRequestQueue();
            if (controller.mImageLoader == null) {
                controller.getBitmapCache();
                controller.mImageLoader = new ImageLoader(controller.mRequestQueue, controller.mLruBitmapCache);
            }
            holder.card = convertView.findViewById(R.id.card_view);
            convertView.setTag(holder);
            cardView = convertView.findViewById(R.id.card_view);
            // These branches only change the card colour on API 19 and below: light themes get
            // white, dark themes get black, and newer versions keep the layout's colour.
            if(PrefManager.MuzeiPrefs.isLightTheme()){
                int currentapiVersion = android.os.Build.VERSION.SDK_INT;
                if (currentapiVersion <= android.os.Build.VERSION_CODES.KITKAT){
                    cardView.setCardBackgroundColor(ContextCompat.getColor(AppController.appContext, R.color.white));
                }
            } else if(PrefManager.MuzeiPrefs.isMinimalLightTheme()){
                int currentapiVersion = android.os.Build.VERSION.SDK_INT;
                if (currentapiVersion <= android.os.Build.VERSION_CODES.KITKAT){
                    cardView.setCardBackgroundColor(ContextCompat.getColor(AppController.appContext, R.color.white));
                }
            } else if(PrefManager.MuzeiPrefs.isDarkTheme()){
                int currentapiVersion = android.os.Build.VERSION.SDK_INT;
                if (currentapiVersion <= android.os.Build.VERSION_CODES.KITKAT){
                    cardView.setCardBackgroundColor(ContextCompat.getColor(AppController.appContext, R.color.black_color));
                }
            } else if(PrefManager.MuzeiPrefs.isMinimalDarkTheme()){
                int currentapiVersion = android.os.Build.VERSION.SDK_INT;
                if (currentapiVersion <= android.os.Build.VERSION_CODES.KITKAT){
                    cardView.setCardBackgroundColor(ContextCompat.getColor(AppController.appContext, R.color.black_color));
                }
            }
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Applied on every bind, so new and recycled views end up the same.
        holder.numberText.setTypeface(Typeface.SANS_SERIF);
        holder.resolutionText.setTypeface(Typeface.SANS_SERIF);
        // Adapter positions are never negative, so any bind hides the wheel.
        if ((this.progressWheel != null) && position>=0) {
            this.progressWheel.setVisibility(View.GONE);
        }
        PrefManager.SettingsPrefs.logDebug("GridFrag","getView wallpapersList size= "+wallpapers.size());
        // position stays below wallpapers.size() because getCount never exceeds the list size.
        Wallpaper wallpaper = wallpapers.get(position);
        // Numbering is one-based: position 0 is labelled with 1.
        holder.numberText.setText(activity.getString(R.string.string_wallpaper) +(position + 1));
        // Gives text such as 1920 x 1080 from the string width and height fields.
        holder.resolutionText.setText(wallpaper.width + " x " + wallpaper.height);

        holder.image.setScaleType(ImageView.ScaleType.CENTER_CROP);

        DownloadSquareImageView image = holder.image;
        String url = wallpaper.thumbnailUrl;
        RequestCreator request = Picasso.with(activity).load(url);
        // Colours the image and both labels once the thumbnail has loaded.
        PicassoPalette palette = PicassoPalette.with(url, image);
        // Each use call picks the swatch profile that the following into call applies: profile 0
        // for the image and label backgrounds, profile 2 for the label text.
        palette.use(0);
        palette.intoBackground(holder.image, 0);
        palette.use(0);
        palette.intoBackground(holder.numberText, 0);
        palette.use(2);
        palette.intoTextColor(holder.numberText, 2);
        palette.use(0);
        palette.intoBackground(holder.resolutionText, 0);
        palette.use(2);
        palette.intoTextColor(holder.resolutionText, 2);
        // The palette is passed as the load callback, so the colours are applied only after the
        // thumbnail has loaded.
        request.into(image, palette);

        return convertView;
    }

    /**
     * Cached in the view's tag so that recycled cells skip the findViewById lookups.
     */
    public static class ViewHolder {
        public DownloadSquareImageView image;
        public TextView resolutionText;
        public TextView numberText;
        public CardView card;
    }

    /**
     * Orders wallpapers ascending by width plus height: 1280 x 720 (sum 2000) against 1920 x 1080
     * (sum 3000) gives -1000, so the smaller comes first. A non-numeric width or height throws
     * NumberFormatException, which then surfaces from the sort inside getView.
     */
    public static int compareBySize(Wallpaper w1, Wallpaper w2) {
        return Integer.parseInt(w1.width) + Integer.parseInt(w1.height) -
                Integer.parseInt(w2.width) - Integer.parseInt(w2.height);
    }
}
