// Stand-in for it.neokree:MaterialNavigationDrawer 1.3.x (not served by the registry): a drawer
// section, a row with icon, title and badge count whose target is a fragment (shown by the
// drawer) or a listener (called on click).
package it.neokree.materialnavigationdrawer.elements;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.velneria.walloid.R;

import it.neokree.materialnavigationdrawer.elements.listeners.MaterialSectionListener;

public class MaterialSection {
    private final View view;
    private final ImageView icon;
    private final TextView title;
    private final TextView notifications;
    private Fragment targetFragment;
    private MaterialSectionListener targetListener;
    private MaterialSectionListener listener;
    private boolean isSelected;
    private int position;

    public MaterialSection(Context ctx) {
        view = LayoutInflater.from(ctx).inflate(R.layout.mnd_section, null, false);
        icon = view.findViewById(R.id.mnd_section_icon);
        title = view.findViewById(R.id.mnd_section_title);
        notifications = view.findViewById(R.id.mnd_section_notifications);
        view.setOnClickListener(v -> {
            select();
            if (listener != null) listener.onClick(this);
            if (targetListener != null) targetListener.onClick(this);
        });
    }

    /** Who is told of a click: the drawer by default; a listener set here takes its place. */
    public void setOnClickListener(MaterialSectionListener listener) {
        this.listener = listener;
    }

    public void select() {
        isSelected = true;
        view.setBackgroundColor(0x1F000000);
    }

    public void unSelect() {
        isSelected = false;
        view.setBackgroundColor(Color.TRANSPARENT);
    }

    public boolean isSelected() {
        return isSelected;
    }

    /** The badge: blank below 1, "99+" above 99. */
    public MaterialSection setNotifications(int count) {
        notifications.setText(count < 1 ? "" : count > 99 ? "99+" : String.valueOf(count));
        return this;
    }

    public void setTitle(String text) {
        title.setText(text);
    }

    public String getTitle() {
        return title.getText().toString();
    }

    public void setIcon(Drawable drawable) {
        icon.setImageDrawable(drawable);
    }

    public void setTarget(Fragment fragment) {
        targetFragment = fragment;
    }

    public void setTarget(MaterialSectionListener listener) {
        targetListener = listener;
    }

    public Fragment getTargetFragment() {
        return targetFragment;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public int getPosition() {
        return position;
    }

    public View getView() {
        return view;
    }
}
