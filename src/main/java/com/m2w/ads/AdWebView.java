/*
 * WebView that shows an HTML banner sized to the screen. resize hides the view, picks a size step
 * from the shorter screen side, and sets the zoom and layout size. It then starts a
 * BannerConfigTask, which later calls loadHtml. visible records whether the banner should show,
 * and contentLoaded records whether HTML has arrived. The view becomes VISIBLE only when both
 * hold, so calling show before content arrives only arms it.
 */
package com.m2w.ads;

import android.content.Context;
import android.view.Display;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;

public final class AdWebView extends WebView
{
    private boolean visible;
    private boolean contentLoaded;
    /**
     * width_list and LAYOUT_WIDTH hold the same steps. Each LAYOUT_HEIGHT entry is about the width
     * times 50/320; for example, 480 gives 75.
     */
    protected static final int width_list[] = {
        240, 320, 480, 540, 600, 640, 720, 768, 
        800, 960, 1280
    };
    protected static final int LAYOUT_WIDTH[] = {
        240, 320, 480, 540, 600, 640, 720, 768, 
        800, 960, 1280
    };
    protected static final int LAYOUT_HEIGHT[] = {
        38, 50, 75, 84, 94, 100, 113, 120, 
        125, 150, 200
    };
    /**
     * These fields are static, so every AdWebView shares them and they hold the values from the
     * last resize.
     */
    protected static int sizeIndex;
    protected static int screenWidth;
    private Context context;
	
	public final void resize()
	{
        visible = true;
        contentLoaded = false;
        setVisibility(GONE);
        
        Display display = ((WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        
        screenWidth = Math.min(display.getWidth(), display.getHeight());
        
		// Picks the largest width_list entry not above the shorter screen side. Widths below 240
		// fall back to the first index. Example: 700 px gives index 5 (640).
		sizeIndex = 0;
		for (int i=width_list.length-1; i>=0; i--) {
			if ( screenWidth >= width_list[i] ) {
				sizeIndex = i;
				break;
			}
		}
		
		// scale relative to a 320px wide baseline
		int scalePercent = width_list[sizeIndex] * 100 / 320;
		
		setInitialScale(scalePercent);
		boolean resized = false;
		ViewGroup.LayoutParams lp = getLayoutParams();
		// With no layout params set, nothing is resized and no banner config is fetched.
		if(lp == null)
		{
            resized = false;
		} else
		{
			
			// The banner takes 90 percent of the step width at the step height; for 640 that is
			// 576 by 100.
			lp.width = LAYOUT_WIDTH[sizeIndex]*9/10;			
			lp.height = LAYOUT_HEIGHT[sizeIndex];
			layoutHeight = lp.height;
			layoutWidth = lp.width;

			setLayoutParams(lp);
            resized = true;
		}
        
        if(resized)
        {
			try {
				clearCache(true);
			} catch (Exception e) {}
			
			BannerConfigTask bannerTask = new BannerConfigTask(context, this);
			bannerTask.execute(new String[0]);
        }
	}
    
    private float layoutHeight = 50;
    private float layoutWidth = 320;

	public final void loadHtml(String html)
	{
        // Null or empty HTML is ignored and leaves the view's visibility as it is.
        if(html == null || html.length() <= 0)
            return;
        try
        {
            clearHistory();
            clearFormData();
        }
        catch(Exception exception) { }
        try
        {
            if(getSettings() != null)
                getSettings().setDefaultTextEncodingName("utf-8");
            loadData(html, "text/html; charset=utf-8", null);
            // contentLoaded is set only if loadData returned without an exception. The view
            // appears only if hide has not been called since.
            contentLoaded = true;
            if(visible)
                setVisibility(VISIBLE);
        }
        catch(Exception e)
        {
          return;
        }
	}
	
	public final void setContentLoaded(boolean _contentLoaded)
	{
        contentLoaded = _contentLoaded;
	}
	
	public final boolean isVisible()
	{
        return visible;
	}
	
	public final void show()
	{
        visible = true;
        if(contentLoaded)
            setVisibility(VISIBLE);
	}
	
	public final void hide()
	{
        setVisibility(GONE);
        visible = false;
	}
	
	@Override
	public final void loadUrl(String url)
	{
		try
		{
			// Null or empty URLs are ignored, and any exception from loading is swallowed.
			if(url != null && url.length() > 0)
			{
				super.loadUrl(url);
				
			}else return;
		}catch (Exception e){return;}
	}

    public AdWebView(Context context)
    {        
        super(context);
        this.context = context;
        WebSettings webSeting = getSettings();
		webSeting.setJavaScriptEnabled(true);
		webSeting.setDefaultTextEncodingName("utf-8");
		setWebViewClient(new AdWebViewClient(this));
		setHorizontalScrollBarEnabled(false);
		setVerticalScrollBarEnabled(false);
		this.setOnTouchListener(new AdTouchListener(this));
		setLongClickable(false);
        visible = true;
        contentLoaded = false;
    }
}
