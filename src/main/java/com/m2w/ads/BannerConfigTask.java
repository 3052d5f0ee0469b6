/*
 * Fetches banner HTML in the background and loads it into an AdWebView. doInBackground first looks
 * for a file written in the current hour in the gcfg folder under the app cache directory. Only on
 * a miss does it ask AdUtil.fetchConfig, and it saves any non-empty result. onPostExecute replaces
 * the gensub=gvn placeholder with AdUtil.gensub and passes the text to the view. cacheRoot is
 * static and is set by any instance built with a context, so the cache helpers serve all
 * instances.
 */
package com.m2w.ads;

import android.content.Context;
import android.os.AsyncTask;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.text.SimpleDateFormat;
import java.util.Date;

public final class BannerConfigTask extends AsyncTask
{

    private AdWebView bannerView;
    private Context context;
    private String cacheFileName;
    private static File cacheRoot;

    public BannerConfigTask(Context context, AdWebView bannerView)
    {
        cacheFileName = "bannercfg";
        this.bannerView = bannerView;
        this.context = context;
        if(context != null)
            cacheRoot = context.getCacheDir();
    }

    /**
     * Returns null until some instance has been built with a context. Otherwise it creates the
     * gcfg folder if needed.
     */
    private static File getCacheDirectory()
    {
        if(cacheRoot == null)
            return null;
        File path = new File(cacheRoot, "gcfg");
        if(!path.exists())
            path.mkdirs();
        return path;
    }

    /**
     * Returns null when the fetch fails or yields empty text. A failed save is only logged, and
     * the fetched text is still returned.
     */
    private String fetchAndCache(Context context)
    {
        try
        {
            String result = AdUtil.fetchConfig(context);            
            if(result != null && result.length() > 0)
            {                
                try
                {
                    saveCache(result, cacheFileName);
                }catch(Exception e)
                {
                    e.printStackTrace();
                }
                return result;
            }
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }        
        return null;
    }

    /**
     * Cache file names are the Base64 of the name and the Base64 of the hour stamp, joined by an
     * underscore, as written by saveCache.
     */
    private static String readCache(String _fileName)
    {
        File cacheDir = getCacheDirectory();
        File fileDirs[] = cacheDir != null ? cacheDir.listFiles() : null;
        if(fileDirs != null)
        {
            for(int i = 0; i < fileDirs.length; i++)
            {
                File file = fileDirs[i];
                // Names without an underscore are skipped and left in place. Names whose first
                // part does not decode to the wanted name are skipped too.
                String fileInfo[] = file.getName().split("_");
                if(fileInfo != null && fileInfo.length >= 2)
                    try
                    {
                        if(!_fileName.equalsIgnoreCase(new String(Base64Util.decode(fileInfo[0]))))
                            continue;
                        String fileSaved = new String(Base64Util.decode(fileInfo[1]));
                        SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHH");
                        String curTime = format.format(new Date());
                        // A file counts as fresh only when its stamp starts with the current
                        // yyyyMMddHH. So a file saved at 13:59 is stale at 14:00 and gets deleted.
                        if(fileSaved.startsWith(curTime))
                            try
                            {
                                StringBuffer sb = new StringBuffer();
                                BufferedReader read = new BufferedReader(new FileReader(file));
                                char buffer[] = new char[1024];
                                do
                                {
                                    int len = read.read(buffer);
                                    if(len == -1)
                                        break;
                                    sb.append(String.valueOf(buffer, 0, len));
                                } while(true);
                                read.close();
                                // The first fresh matching file, in listFiles order, is returned.
                                return sb.toString();
                            }
                            catch(FileNotFoundException e)
                            {
                                e.printStackTrace();
                                file.delete();
                            }
                        else
                            file.delete();
                    }
                    catch(Exception e)
                    {
                        e.printStackTrace();
                        file.delete();
                    }
            }

        }
        return null;
    }

    private static boolean saveCache(String configText, String filename)
    {
        {
            File dir = getCacheDirectory();
            // Nothing is written when the cache folder is missing or not writable, and the method
            // returns false.
            if(dir != null && dir.canWrite())
            {
                String encodedFilename = Base64Util.encode(filename.getBytes());
                SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHH");
                String time = sdf.format(new Date());
                time = Base64Util.encode(time.getBytes());
                File file = new File(dir, encodedFilename + "_" + time);
                // A file from the same hour is replaced. Files from earlier hours stay until
                // readCache deletes them.
                if(file.exists())
                    file.delete();
                try
                {
                    file.createNewFile();
                    FileOutputStream fos = new FileOutputStream(file);
                    fos.write(configText.getBytes());
                    fos.flush();
                    fos.close();
                    System.out.println("AdTool-B: Save local file completed");
                    return true;
                }
                catch(Exception e)
                {
                    e.printStackTrace();
                    file.delete();
                }
            }
        }
        return false;
    }

    @Override
    protected final Object doInBackground(Object params[])
    {
    	String s = readCache(this.cacheFileName);
    	return s == null || s.length() <= 0 ? this.fetchAndCache(this.context) : s;
    }

   
    @Override
    public final void onCancelled()
    {
        cancel(true);
    }


	@Override
	protected final void onPostExecute(Object result) {
		String str  = (String) result;
		super.onPostExecute(str);		
		// A null or empty result, which comes from a cache miss followed by a failed fetch, leaves
		// the banner unloaded.
		if (str != null && str.length() > 0 && bannerView != null)
		{
			try
			{
				// Every occurrence of the placeholder is replaced. If an exception occurs here, it
				// is ignored and the unchanged text is loaded.
				if (str.contains("gensub=gvn"))
					str=str.replace("gensub=gvn", "gensub="+AdUtil.gensub);
			}catch(Exception e){}
			bannerView.loadHtml(str);
		}
	}
}
