/*
 * Shows parallel lists of labels and image URLs as card rows, with each label as text and its URL
 * loaded into the image by Picasso. It uses the same row layout and theme colouring as the
 * category cards. A row is inflated and coloured once when no recycled view is passed, and its
 * child views are cached in a ViewHolder tag. Each bind only sets the text, the image and
 * visibility, and the layout's badge card is always kept hidden.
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
import com.velneria.walloid.chirag.util.PrefManager;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class WallpaperCardAdapter extends BaseAdapter {

	public Context context;
	/**
	 * cardView, listItemCard and frameContainer are overwritten at each inflation, so they refer
	 * to the last inflated row.
	 */
	public CardView cardView;
	/**
	 * The constructor replaces both defaults. labels sets the row count, and urls is read at the
	 * same positions, so it must be at least as long as labels.
	 */
	public List<String> labels = new ArrayList<String>();
	public List<String> urls = new ArrayList<String>();
	public RelativeLayout listItemCard, frameContainer;

	public WallpaperCardAdapter(Context context, List<String> labels,List<String> urls, String label) {
		this.labels = labels;
		this.context = context;
		this.urls = urls;
	}

	public static class ViewHolder {
		public CardView cardView;
		public TextView textView;
		public ImageView imageView;
	}

	@Override
	public int getCount() {
		return labels.size();
	}

	@Override
	public Object getItem(int position) {
		return labels.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id equals the position, so it does not stay tied to a label when the lists change.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			LayoutInflater inflater = LayoutInflater.from(context);
			convertView = inflater.inflate(R.layout.exp_item_card, parent, false);
			holder = new ViewHolder();
			holder.cardView = convertView.findViewById(R.id.card_view_new);
			holder.textView = convertView.findViewById(R.id.textview_wallpaper_resolution);
			holder.imageView = convertView.findViewById(R.id.icon);
			// Set once at inflation, so this background stays behind the image for every later
			// bind of the row.
			holder.imageView.setBackgroundColor(ContextCompat.getColor(AppController.appContext,R.color.action_bar_title));
			cardView = convertView.findViewById(R.id.card_view);
			listItemCard = convertView.findViewById(R.id.list_item_card);
			frameContainer = convertView.findViewById(R.id.frame_container111);

			// The flags are checked in the order light, minimal light, minimal dark, dark and the first true one wins. When none
			// is set, the layout's own colours stay.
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
						// SDK_INT <= KITKAT means API level 19 or lower. On newer versions the
						// card keeps its layout background in dark themes.
						if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT) {
							cardView.setCardBackgroundColor(ContextCompat.getColor(AppController.appContext, R.color.black_color));
						}
					} else {
						if(PrefManager.MuzeiPrefs.isDarkTheme()){
							frameContainer.setBackgroundColor(ContextCompat.getColor(AppController.appContext, R.color.dark_theme_background));
							listItemCard.setBackgroundColor(ContextCompat.getColor(AppController.appContext, R.color.black_color));
							holder.textView.setTextColor(ContextCompat.getColor(AppController.appContext,R.color.white));
							if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT) {
								cardView.setCardBackgroundColor(ContextCompat.getColor(AppController.appContext, R.color.black_color));
							}
						}
					}
				}
			}

			// Storing the holder as the tag lets the else branch reuse it for recycled views.
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.textView.setText(labels.get(position));
		// No callback is passed. A new into call on this ImageView replaces any load still pending
		// for it from the row's previous position.
		Picasso.with(context).load(urls.get(position)).into(holder.imageView,null);

		// The badge card is hidden on every bind, so no row of this adapter ever shows it.
		holder.cardView.setVisibility(View.INVISIBLE);
		holder.textView.setVisibility(View.VISIBLE);
		holder.imageView.setVisibility(View.VISIBLE);
		return convertView;
	}

}
