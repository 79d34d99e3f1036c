/*
 * Supplies the cells of a grid of wallpaper files already saved on the device, one cell per File
 * in the list given to the constructor. Each cell shows a 1-based number label, the image's pixel
 * size read from the file header, and a thumbnail that Picasso loads at the view's size.
 * PicassoPalette then tints both labels from the loaded image. Cells are recycled through a
 * ViewHolder kept as the view's tag, and the inflater is fetched lazily on the first getView call.
 */
package app.download.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;

import com.github.florent37.picassopalette.PicassoPalette;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.velneria.walloid.R;
import com.velneria.walloid.chirag.app.AppController;
import com.velneria.walloid.chirag.download.DownloadSquareImageView;
import com.velneria.walloid.chirag.util.PrefManager;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import app.constants.AppConstants;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class DownloadGridAdapter extends BaseAdapter {
    public Activity activity;
    public LayoutInflater layoutInflater;
    /**
     * The constructor replaces this empty default with the caller's list object, so the adapter
     * reads that same list.
     */
    public List<File> files = new ArrayList<>();
    /**
     * Holds only the card of the most recently inflated cell, because it is reassigned on each
     * inflation.
     */
    public CardView cardView;

    public DownloadGridAdapter(Activity activity, List<File> files, int imageThumbnailSize) {
        this.activity = activity;
        this.files = files;
    }

    @Override
    public int getCount() {
        return files.size();
    }

    @Override
    public Object getItem(int i) {
        return files.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position doubles as the id, so an id follows the slot rather than the file when
        // items are removed.
        return i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        try {
            if (layoutInflater == null)
                layoutInflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            ViewHolder holder;
            // A cell is inflated and its child views cached only when the grid offers no recycled
            // view; recycled views reuse the holder from their tag.
            if (null == convertView) {
                convertView = layoutInflater.inflate(R.layout.download_exp_grid_item_card, null);
                holder = new ViewHolder();
                holder.thumbnail = convertView.findViewById(R.id.background);
                holder.resolutionText = convertView.findViewById(R.id.textview_wallpaper_resolution);
                holder.numberText = convertView.findViewById(R.id.textview_wallpaper_number);
                convertView.setTag(holder);
                cardView = convertView.findViewById(R.id.card_view);
                // The card background is forced to black only in a dark or minimal dark theme on
                // KitKat or older. This runs only at inflation, so a recycled cell keeps the
                // colour set when it was created.
                if (!(PrefManager.MuzeiPrefs.isLightTheme() || PrefManager.MuzeiPrefs.isLightTheme())) {
                    if (PrefManager.MuzeiPrefs.isDarkTheme()) {
                        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT) {
                            cardView.setCardBackgroundColor(ContextCompat.getColor(AppController.appContext, R.color.black_color));
                        }
                    } else if (PrefManager.MuzeiPrefs.isMinimalDarkTheme()) {
                        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT)
                            cardView.setCardBackgroundColor(ContextCompat.getColor(AppController.appContext, R.color.black_color));
                    }
                }
            } else
                holder = (ViewHolder) convertView.getTag();
            String wallNumbering = activity.getString(R.string.string_wallpaper) + (position + 1);
            holder.numberText.setText(wallNumbering);
            holder.thumbnail.setScaleType(ImageView.ScaleType.CENTER_CROP);
            String path = files.get(position).getAbsolutePath();
            BitmapFactory.Options options = new BitmapFactory.Options();
            // Only the header is decoded, which fills outWidth and outHeight without allocating
            // pixels; for a file that cannot be decoded both are -1, so the label reads "-1 x -1".
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(path, options);
            int bmpWidth = options.outWidth;
            int bmpHeight = options.outHeight;
            String resolutionWallpaper = bmpWidth + " x " + bmpHeight;
            holder.resolutionText.setText(resolutionWallpaper);
            int reqWidth = holder.thumbnail.getWidth();
            int reqHeight = holder.thumbnail.getHeight();
            // Before the first layout pass the view measures 0 x 0, so a 499 x 499 target is used;
            // the fallback applies only when both sides are non-positive.
            if (reqWidth <= 0 && reqHeight <= 0) {
                reqWidth = 499;
                reqHeight = 499;
            }
            final String imagePath = files.get(position).getAbsolutePath();
            RequestCreator request = Picasso
                    .with(activity)
                    .load(files.get(position));
            request.resize(reqWidth, reqHeight);
            // Colours the number and resolution labels from the loaded thumbnail
            PicassoPalette palette = PicassoPalette.with(imagePath, holder.thumbnail);
            palette.use(0);
            palette.intoBackground(holder.numberText, 0);
            palette.intoTextColor(holder.numberText, 2);
            palette.intoBackground(holder.resolutionText, 0);
            palette.intoTextColor(holder.resolutionText, 2);
            // Passing the palette as the Picasso callback delays the label colouring until the
            // bitmap has arrived.
            request.into(holder.thumbnail, palette);
        } catch (Exception e) {
            // Any failure while binding shows a short error toast and reports the exception to
            // Crashlytics, and the view is still returned to the grid.
            Toast.makeText(AppController.appContext, AppController.appContext.getResources().getString(R.string.error_occur_try_again), Toast.LENGTH_SHORT).show();
            FirebaseCrashlytics.getInstance().recordException(e);
            if (AppConstants.verboseLogging) e.printStackTrace();
        }
        return convertView;
    }

    /**
     * Caches a cell's three child views so that rebinding a recycled view skips findViewById.
     */
    public static class ViewHolder {
        public DownloadSquareImageView thumbnail;
        public TextView resolutionText;
        public TextView numberText;
    }
}
