/*
 * Turns a list of Category items into card rows, one row per entry. getView inflates a card layout
 * only when no recycled view is passed. It colours that card once from the stored theme flags and
 * keeps its child views in a ViewHolder, stored as the view's tag, which later binds reuse. Each
 * bind then fills either a promotion row (badge text and a fixed drawable) or a normal row (name
 * text, a Picasso-loaded image and an optional badge card), chosen by the isPromo flag set at
 * construction.
 */
package app.grid;

import android.content.Context;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;

import com.velneria.walloid.R;
import com.velneria.walloid.chirag.app.AppController;
import com.velneria.walloid.chirag.model.Category;
import com.velneria.walloid.chirag.util.PrefManager;

import com.velneria.walloid.chirag.model.AlbumNames;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class CategoryAdapter extends BaseAdapter {

    public Context context;
    public String label;
    /**
     * These boxed Booleans are unboxed by getView on every bind, so both must be non-null or
     * binding throws a NullPointerException.
     */
    public Boolean useFullName, isPromo;
    /**
     * This one image URL is used for every row, unless it is null or useFullName is true; then
     * each row uses its own category's icon.
     */
    public String imageUrl;
    public List<Category> categories = new ArrayList<>();
    /**
     * cardView, listItemCard and frameContainer are overwritten on each inflation, so they point
     * at the views of whichever row was inflated last, not at any particular position.
     */
    public CardView cardView;
    public RelativeLayout listItemCard,frameContainer;

    /**
     * Keeps the caller's list by reference, replacing the empty default, so later edits to that
     * list are what getCount and getView read. The list must be non-null.
     */
    public CategoryAdapter(Context context, List<Category> categories, String label, Boolean useFullName, Boolean isPromo, String imageUrl) {
        this.categories = categories;
        this.context = context;
        this.label = label;
        this.useFullName = useFullName;
        this.isPromo = isPromo;
        this.imageUrl = imageUrl;
    }

    /**
     * Holds the child views, looked up once at inflation, so a recycled row needs no further
     * findViewById calls.
     */
    public static class ViewHolder {
        public TextView textView, textViewCardBadge;
        public ImageView imageView;
        public CardView cardView;
    }

    @Override
    public int getCount() {
        return categories.size();
    }

    @Override
    public Object getItem(int position) {
        return categories.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so an id does not follow its item when the list is
        // reordered or changed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        String title = categories.get(position).title;
        ViewHolder holder;
        if (convertView == null) {
            LayoutInflater inflater = LayoutInflater.from(context);
            // Inflating with attachToRoot false applies the parent's layout params but leaves
            // adding the row to the AdapterView.
            convertView = inflater.inflate(R.layout.exp_item_card, parent, false);
            holder = new ViewHolder();
            holder.textView = convertView.findViewById(R.id.textview_wallpaper_resolution);
            holder.imageView = convertView.findViewById(R.id.icon);
            holder.imageView.setBackgroundColor(ContextCompat.getColor(AppController.appContext,R.color.action_bar_title));
            holder.cardView = convertView.findViewById(R.id.card_view_new);
            // The badge text view is searched for inside the badge card, not across the whole row.
            holder.textViewCardBadge = holder.cardView.findViewById(R.id.textView_badge);
            cardView = convertView.findViewById(R.id.card_view);
            listItemCard = convertView.findViewById(R.id.list_item_card);
            frameContainer = convertView.findViewById(R.id.frame_container111);
            // The theme branches are checked in the order light, minimal light, minimal dark, dark, and only the dark branches
            // recolour the badge card. A recycled row keeps the colours from when it was first
            // inflated.
            if(PrefManager.MuzeiPrefs.isLightTheme()){
                frameContainer.setBackgroundColor(ContextCompat.getColor(AppController.appContext, R.color.switch_compat_track_color_default));
                listItemCard.setBackgroundColor(ContextCompat.getColor(AppController.appContext, R.color.white));
                holder.textView.setTextColor(ContextCompat.getColor(AppController.appContext,R.color.black_color));
            }else {
                if(PrefManager.MuzeiPrefs.isMinimalLightTheme()) {
                    frameContainer.setBackgroundColor(ContextCompat.getColor(AppController.appContext, R.color.switch_compat_track_color_default));
                    listItemCard.setBackgroundColor(ContextCompat.getColor(AppController.appContext, R.color.white));
                    holder.textView.setTextColor(ContextCompat.getColor(AppController.appContext, R.color.black_color));

                } else {
                    if(PrefManager.MuzeiPrefs.isMinimalDarkTheme()){
                        frameContainer.setBackgroundColor(ContextCompat.getColor(AppController.appContext, R.color.dark_theme_background));
                        listItemCard.setBackgroundColor(ContextCompat.getColor(AppController.appContext, R.color.black_color));
                        holder.textView.setTextColor(ContextCompat.getColor(AppController.appContext,R.color.white));
                        holder.cardView.setBackgroundColor(ContextCompat.getColor(AppController.appContext,R.color.dark_theme_background));
                        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT) {
                            cardView.setCardBackgroundColor(ContextCompat.getColor(AppController.appContext, R.color.black_color));
                        }
                    } else {
                        if(PrefManager.MuzeiPrefs.isDarkTheme()){
                            frameContainer.setBackgroundColor(ContextCompat.getColor(AppController.appContext, R.color.dark_theme_background));
                            listItemCard.setBackgroundColor(ContextCompat.getColor(AppController.appContext, R.color.black_color));
                            holder.textView.setTextColor(ContextCompat.getColor(AppController.appContext,R.color.white));
                            holder.cardView.setBackgroundColor(ContextCompat.getColor(AppController.appContext,R.color.dark_theme_background));
                            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT) {
                                cardView.setCardBackgroundColor(ContextCompat.getColor(AppController.appContext, R.color.black_color));
                            }
                        }
                    }
                }
            }
            // Storing the holder as the tag lets the else branch recover it from a recycled view
            // without new lookups.
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        TextView textView = holder.textView;
        ImageView imageView = holder.imageView;

        // With useFullName false and a non-null imageUrl, every row shares that URL; otherwise
        // each row shows its own category's icon.
        String imageUrl = this.imageUrl;
        if (imageUrl == null || useFullName) {
            imageUrl = categories.get(position).icon;
        }

        Category category = categories.get(position);
        // Promotion rows show the badge string as the main text with a fixed drawable, and always
        // hide the badge card. The image URL computed above is not used on this path.
        if (isPromo) {
            holder.textView.setText(category.badge);
            holder.imageView.setImageResource(R.drawable.ic_drawer_promotions_24dp);
            holder.cardView.setVisibility(View.INVISIBLE);
        } else {
            String text;
            if (useFullName) {
                text = AlbumNames.name(category, 0, true, true);
            } else {
                // Plain concatenation with no separator: an OEM of "A" and a device of "B1" give
                // "AB1", and a null part becomes the text "null".
                text = category.getOem() + category.device;
            }

            textView.setText(text);
            // Picasso loads the image asynchronously, with no callback. A new into call on the
            // same ImageView replaces any request still pending for it, so a recycled row does not
            // later receive its previous position's image.
            Picasso.with(context).load(imageUrl).into(imageView, null);
            // Visibility is set in both branches on every bind, because a recycled row may still
            // show the badge from its last position.
            if (category.badge == null) {
                holder.cardView.setVisibility(View.INVISIBLE);
            } else {
                holder.cardView.setVisibility(View.VISIBLE);
                holder.textViewCardBadge.setText(category.badge);
            }
            holder.textView.setVisibility(View.VISIBLE);
            holder.imageView.setVisibility(View.VISIBLE);
        }

        return convertView;
    }

}
