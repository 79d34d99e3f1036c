/*
 * A preference category that keeps the three platform constructors and casts the view the
 * superclass builds to a TextView. If that view is not a TextView, or building it throws, the
 * error goes to Crashlytics and onCreateView returns null in its place.
 */
package com.velneria.walloid.havan.settings;

import android.content.Context;
import android.preference.PreferenceCategory;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.constants.AppConstants;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

public class MyCustomPreferenceCategory extends PreferenceCategory{

    public MyCustomPreferenceCategory(Context context, AttributeSet attrs,
                                      int defStyle) {
        super(context, attrs, defStyle);
    }

    public MyCustomPreferenceCategory(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyCustomPreferenceCategory(Context context) {
        super(context);
    }

    @Override
    public View onCreateView(ViewGroup parent) {
        TextView textView = null;

        try{
            // The cast throws ClassCastException when the superclass returns a view of another
            // type, and the catch below handles it like any other failure.
            textView = (TextView) super.onCreateView(parent);
        }catch (Exception e){
            FirebaseCrashlytics.getInstance().recordException(e);
             if (AppConstants.verboseLogging)e.printStackTrace();
            textView = null;
        }

        return textView;
    }

}
