// Stand-in for it.neokree:MaterialNavigationDrawer 1.3.x (not served by the registry): an
// AppCompat activity with a navigation drawer (androidx DrawerLayout, layout/mnd_drawer.xml): a
// toolbar over the container R.id.frame_container, and a left panel with an account header,
// sections, subheaders, dividers and bottom sections. The subclass fills the drawer in init().
// Clicking a section shows its fragment in the container (or the section calls its listener),
// marks it selected, sets the title and closes the drawer. The first section is shown at start.
package it.neokree.materialnavigationdrawer;

import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;

import com.velneria.walloid.R;

import it.neokree.materialnavigationdrawer.elements.MaterialAccount;
import it.neokree.materialnavigationdrawer.elements.MaterialSection;
import it.neokree.materialnavigationdrawer.elements.listeners.MaterialSectionListener;
import it.neokree.materialnavigationdrawer.util.MaterialDrawerLayout;

import java.util.ArrayList;
import java.util.List;

public abstract class MaterialNavigationDrawer extends AppCompatActivity implements MaterialSectionListener {
    private static final int BOTTOM_SECTION_START = 10000;
    private static final String STATE_SECTION = "mnd_section";
    private static final String STATE_TITLE = "mnd_title";
    private static final String PREF_LEARNED = "user_learned_drawer";

    private MaterialDrawerLayout layout;
    private RelativeLayout content;
    private RelativeLayout drawer;
    private Toolbar toolbar;
    private LinearLayout sections;
    private LinearLayout bottomSections;
    private ActionBarDrawerToggle toggle;
    private DrawerLayout.DrawerListener drawerListener;
    private final List<MaterialSection> sectionList = new ArrayList<>();
    private final List<MaterialSection> bottomSectionList = new ArrayList<>();
    private MaterialSection currentSection;
    private boolean learningPattern = true;

    /** Fills the drawer: accounts, sections, subheaders, dividers and the setup switches. */
    public abstract void init(Bundle savedInstanceState);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mnd_drawer);
        layout = findViewById(R.id.drawer_layout);
        content = findViewById(R.id.mnd_content);
        drawer = findViewById(R.id.drawer);
        toolbar = findViewById(R.id.mnd_toolbar);
        sections = findViewById(R.id.mnd_sections);
        bottomSections = findViewById(R.id.mnd_bottom_sections);
        setSupportActionBar(toolbar);
        toggle = new ActionBarDrawerToggle(this, layout, toolbar, R.string.mnd_drawer_open, R.string.mnd_drawer_close) {
            @Override
            public void onDrawerSlide(View view, float offset) {
                super.onDrawerSlide(view, offset);
                if (drawerListener != null) drawerListener.onDrawerSlide(view, offset);
            }

            @Override
            public void onDrawerOpened(View view) {
                super.onDrawerOpened(view);
                if (drawerListener != null) drawerListener.onDrawerOpened(view);
            }

            @Override
            public void onDrawerClosed(View view) {
                super.onDrawerClosed(view);
                if (drawerListener != null) drawerListener.onDrawerClosed(view);
            }

            @Override
            public void onDrawerStateChanged(int state) {
                super.onDrawerStateChanged(state);
                if (drawerListener != null) drawerListener.onDrawerStateChanged(state);
            }
        };
        toggle.setDrawerSlideAnimationEnabled(false);
        layout.addDrawerListener(toggle);

        init(savedInstanceState);

        if (savedInstanceState == null) {
            if (!sectionList.isEmpty()) {
                currentSection = sectionList.get(0);
                currentSection.select();
                if (currentSection.getTargetFragment() != null) setFragment(currentSection);
            }
            // Learning pattern: the drawer opens by itself on the very first start.
            SharedPreferences prefs = getSharedPreferences("MaterialNavigationDrawer", MODE_PRIVATE);
            if (learningPattern && !prefs.getBoolean(PREF_LEARNED, false)) {
                layout.openDrawer(drawer);
                prefs.edit().putBoolean(PREF_LEARNED, true).apply();
            }
        } else {
            // The fragments come back by themselves; the selection and title are restored here.
            int position = savedInstanceState.getInt(STATE_SECTION, 0);
            if (position < sectionList.size()) {
                currentSection = sectionList.get(position);
                currentSection.select();
            }
            setTitle(savedInstanceState.getCharSequence(STATE_TITLE));
        }
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        toggle.syncState();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        toggle.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (currentSection != null) outState.putInt(STATE_SECTION, currentSection.getPosition());
        outState.putCharSequence(STATE_TITLE, toolbar.getTitle());
    }

    /** A section was clicked (the drawer is every new section's click listener). */
    @Override
    public void onClick(MaterialSection section) {
        if (section != currentSection) {
            for (MaterialSection other : sectionList) if (other != section) other.unSelect();
            for (MaterialSection other : bottomSectionList) if (other != section) other.unSelect();
            currentSection = section;
            if (section.getTargetFragment() != null) setFragment(section);
        }
        layout.closeDrawer(drawer);
    }

    private void setFragment(MaterialSection section) {
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.frame_container, section.getTargetFragment()).commit();
        setTitle(section.getTitle());
    }

    public MaterialSection newSection(String title, Drawable icon, Fragment target) {
        MaterialSection section = newSection(title, icon);
        section.setTarget(target);
        return section;
    }

    public MaterialSection newSection(String title, Drawable icon, MaterialSectionListener target) {
        MaterialSection section = newSection(title, icon);
        section.setTarget(target);
        return section;
    }

    private MaterialSection newSection(String title, Drawable icon) {
        MaterialSection section = new MaterialSection(this);
        section.setOnClickListener(this);
        section.setTitle(title);
        section.setIcon(icon);
        return section;
    }

    public void addSection(MaterialSection section) {
        section.setPosition(sectionList.size());
        sectionList.add(section);
        sections.addView(section.getView());
    }

    public void addBottomSection(MaterialSection section) {
        section.setPosition(BOTTOM_SECTION_START + bottomSectionList.size());
        bottomSectionList.add(section);
        bottomSections.addView(section.getView());
    }

    public void addSubheader(String title) {
        TextView subheader = new TextView(this);
        subheader.setText(title);
        subheader.setTypeface(Typeface.DEFAULT_BOLD);
        subheader.setAlpha(0.54f);
        int pad = dp(16);
        subheader.setPadding(pad, pad / 2, pad, pad / 2);
        sections.addView(subheader);
    }

    public void addDivider() {
        View divider = new View(this);
        divider.setBackgroundColor(0x1F808080);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, dp(1));
        params.setMargins(0, dp(8), 0, dp(8));
        sections.addView(divider, params);
    }

    /** Shows the account in the drawer's header. */
    public void addAccount(MaterialAccount account) {
        findViewById(R.id.mnd_account).setVisibility(View.VISIBLE);
        ((ImageView) findViewById(R.id.mnd_account_background)).setImageDrawable(account.getBackground());
        ((ImageView) findViewById(R.id.mnd_account_photo)).setImageDrawable(account.getCircularPhoto());
        ((TextView) findViewById(R.id.mnd_account_title)).setText(account.getTitle());
        ((TextView) findViewById(R.id.mnd_account_subtitle)).setText(account.getSubTitle());
    }

    /** Toolbar background and status bar colours. */
    public void changeToolbarColor(int primaryColor, int primaryDarkColor) {
        toolbar.setBackgroundColor(primaryColor);
        if (Build.VERSION.SDK_INT >= 21) getWindow().setStatusBarColor(primaryDarkColor);
    }

    /** The drawer toggle's icon turns into an arrow while the drawer slides. */
    public void allowArrowAnimation() {
        toggle.setDrawerSlideAnimationEnabled(true);
    }

    /** The drawer no longer opens by itself on the first start. */
    public void disableLearningPattern() {
        learningPattern = false;
    }

    public void closeDrawer() {
        layout.closeDrawer(drawer);
    }

    public void setDrawerListener(DrawerLayout.DrawerListener listener) {
        drawerListener = listener;
    }

    public List<MaterialSection> getSectionList() {
        return sectionList;
    }

    public MaterialSection getCurrentSection() {
        return currentSection;
    }

    public Toolbar getToolbar() {
        return toolbar;
    }

    /** The content area: the toolbar and the container. */
    public RelativeLayout getContent() {
        return content;
    }

    private int dp(int value) {
        return Math.round(value * getResources().getDisplayMetrics().density);
    }
}
