/*
 * Binds a list of titles to rows that each show an icon, the title and a switch. The switch is on
 * when that title is in the stored widget selection. As in the card adapters, a row is inflated
 * and theme-coloured only when no recycled view is passed, and its child views are cached in a
 * ViewHolder set as the view tag. titles drives the row count and item lookup. imageUrls is read
 * at the same position, except that position 0 always shows a bundled drawable.
 */
package app.grid;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;

import com.velneria.walloid.R;
import com.velneria.walloid.chirag.app.AppController;
import com.velneria.walloid.chirag.util.PrefManager;

import com.squareup.picasso.Picasso;

import java.util.List;

public class SwitchListAdapter extends BaseAdapter {

    public Context context;
    /**
     * titles and imageUrls are parallel lists indexed by position. imageUrls is never read at
     * index 0, but it needs an entry for every other index below titles.size().
     */
    public List<String> titles;
    public List<String> imageUrls;
    /**
     * These fields are overwritten at each inflation, so they point at the views of the most
     * recently inflated row.
     */
    public RelativeLayout listItemCard, frameContainer;
    public CardView cardView;

    /**
     * Keeps the caller's lists by reference, not as copies, so the caller's later edits change
     * what getCount and getView return.
     */
    public SwitchListAdapter(Context context, List<String> titles, List<String> imageUrls) {
        this.context = context;
        this.titles = titles;
        this.imageUrls = imageUrls;
    }

    public static class ViewHolder {
        public TextView title;
        public SwitchCompat checkbox;
        public ImageView icon;
    }

    @Override
    public int getCount() {
        // The row count comes from titles alone, and the size of imageUrls is never checked.
        return titles.size();
    }

    @Override
    public Object getItem(int position) {
        return titles.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position, so it does not follow a title when the list changes.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {
        final ViewHolder holder;
        if (convertView == null) {
            LayoutInflater inflater = LayoutInflater.from(context);
            // This row layout differs from the card adapters' layout and contains the switch
            // looked up below by the id checkbox.
            convertView = inflater.inflate(R.layout.exp_item_card_2, parent, false);
            holder = new ViewHolder();
            holder.title = convertView.findViewById(R.id.title);
            holder.icon = convertView.findViewById(R.id.icon);
            holder.checkbox = convertView.findViewById(R.id.checkbox);
            listItemCard = convertView.findViewById(R.id.list_item_card);
            frameContainer = convertView.findViewById(R.id.frame_container111);
            cardView = convertView.findViewById(R.id.card_view);
            // The flags are checked in the order light, minimal light, minimal dark, dark. Unlike the card adapters, the card
            // background is never changed here.
            if(PrefManager.MuzeiPrefs.isLightTheme()){
                frameContainer.setBackgroundColor(ContextCompat.getColor(AppController.appContext, R.color.switch_compat_track_color_default));
                listItemCard.setBackgroundColor(ContextCompat.getColor(AppController.appContext, R.color.white));
                holder.title.setTextColor(ContextCompat.getColor(AppController.appContext,R.color.black_color));
            }else {
                if(PrefManager.MuzeiPrefs.isMinimalLightTheme()) {
                    frameContainer.setBackgroundColor(ContextCompat.getColor(AppController.appContext, R.color.switch_compat_track_color_default));
                    listItemCard.setBackgroundColor(ContextCompat.getColor(AppController.appContext, R.color.white));
                    holder.title.setTextColor(ContextCompat.getColor(AppController.appContext, R.color.black_color));
                } else {
                    if(PrefManager.MuzeiPrefs.isMinimalDarkTheme()){
                        frameContainer.setBackgroundColor(ContextCompat.getColor(AppController.appContext, R.color.dark_theme_background));
                        listItemCard.setBackgroundColor(ContextCompat.getColor(AppController.appContext, R.color.black_color));
                        holder.title.setTextColor(ContextCompat.getColor(AppController.appContext,R.color.white));
                    } else {
                        if(PrefManager.MuzeiPrefs.isDarkTheme()){
                            frameContainer.setBackgroundColor(ContextCompat.getColor(AppController.appContext, R.color.dark_theme_background));
                            listItemCard.setBackgroundColor(ContextCompat.getColor(AppController.appContext, R.color.black_color));
                            holder.title.setTextColor(ContextCompat.getColor(AppController.appContext,R.color.white));
                        }
                    }
                }
            }
            // Storing the holder as the tag lets recycled views skip the lookups in the else
            // branch.
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // the first entry shows the bundled favorites icon instead of a remote image
        if (position == 0) {
            // Loading through Picasso here too replaces any URL request still pending for this
            // recycled ImageView, which could otherwise finish later and overwrite the favorites
            // icon.
            Picasso.with(context).load(R.drawable.ic_favorites).into(holder.icon,null);
        } else {
            Picasso.with(context).load(imageUrls.get(position)).into(holder.icon,null);
        }

        holder.title.setText(titles.get(position));
        // The switch state is recomputed on every bind from the stored selection, keyed by title.
        // Duplicate titles therefore share one state. The switch takes no taps of its own: the
        // row's click stores the choice and flips it.
        holder.checkbox.setChecked(PrefManager.SettingsPrefs.isInWidgetSelection(titles.get(position)));
        return convertView;
    }

}
