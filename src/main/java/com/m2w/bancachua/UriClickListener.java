/*
 * Dialog click handler that, whichever button was pressed, starts an ACTION_VIEW intent for the
 * stored Uri through owner. Android throws ActivityNotFoundException when no app can handle the
 * Uri, and nothing here catches it.
 */
package com.m2w.bancachua;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

final class UriClickListener implements DialogInterface.OnClickListener
{
    final Main owner;
    private final Uri uri;
    
    UriClickListener(final Main owner, final Uri uri) {
        this.owner = owner;
        this.uri = uri;
    }
    
    @Override
    public final void onClick(final DialogInterface dialog, final int which) {
        final Intent intent = new Intent("android.intent.action.VIEW", this.uri);
        this.owner.startActivity(intent);
    }
}
