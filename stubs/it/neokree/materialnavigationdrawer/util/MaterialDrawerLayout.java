// Stand-in for it.neokree:MaterialNavigationDrawer 1.3.x (not served by the registry): the
// drawer's root layout, an androidx DrawerLayout.
package it.neokree.materialnavigationdrawer.util;

import android.content.Context;
import android.util.AttributeSet;

import androidx.drawerlayout.widget.DrawerLayout;

public class MaterialDrawerLayout extends DrawerLayout {

    public MaterialDrawerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
