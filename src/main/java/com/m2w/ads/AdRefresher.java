/*
 * Runnable that, when run, shows the manager's banner view if one exists.
 */
package com.m2w.ads;

final class AdRefresher implements Runnable
{
    final AdCore manager;

    AdRefresher(AdCore manager)
    {
        this.manager = manager;
    }

    @Override
    public final void run()
    {
        if(manager.webView != null)
            manager.webView.show();
    }
}
