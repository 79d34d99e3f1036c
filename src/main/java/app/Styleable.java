package app;

import com.velneria.walloid.R;

/**
 * Attribute arrays that the app's custom views read with obtainStyledAttributes.
 */
public class Styleable {

    /**
     * AutoGridView: index 0 is its columnWidth dimension.
     */
    public static final int[] AutoGridView = R.styleable.AutoGridView;
}
