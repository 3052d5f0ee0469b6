/*
 * Wraps a view in a new RelativeLayout sized MATCH_PARENT (-1) in both directions, sets that
 * wrapper as the activity's content view, and keeps references to both.
 */
package com.m2w.bancachua;

import android.app.Activity;
import android.view.View;
import android.widget.RelativeLayout;

public final class ContentLayout
{
    private Activity activity;
    private RelativeLayout layout;
    
    public final void showInActivity(final View view, final Activity activity) {
        this.activity = activity;
        this.layout = new RelativeLayout(activity);
        final RelativeLayout.LayoutParams layoutParam = new RelativeLayout.LayoutParams(-1, -1);
        this.layout.setLayoutParams(layoutParam);
        this.layout.addView(view);
        activity.setContentView(this.layout);
    }
}
