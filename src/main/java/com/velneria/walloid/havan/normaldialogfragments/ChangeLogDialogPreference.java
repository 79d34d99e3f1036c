/*
 * A dialog preference that only passes its context and XML attributes on to the platform
 * DialogPreference constructor.
 */
package com.velneria.walloid.havan.normaldialogfragments;

import android.content.Context;
import android.preference.DialogPreference;
import android.util.AttributeSet;

public class ChangeLogDialogPreference extends DialogPreference {

    public ChangeLogDialogPreference(Context context, AttributeSet attrs) {
        super(context, attrs);

    }

}
