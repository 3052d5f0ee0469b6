/*
 * Background task that records device details and reports to the ad service, while the activity
 * shows its indeterminate progress spinner. doInBackground reads the SIM country and the package
 * name and saves them through AdUtil. It then commits a cp value once: the stored cpid if one is
 * set, otherwise "5" when report_type is "1". A successful commit sets the cp_commit flag, so
 * later runs skip this step. When the device is online, it then runs AdReporter and AdTracker.
 */
package com.m2w.ads;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.telephony.TelephonyManager;

public final class AdReportTask extends AsyncTask
{

    private Activity activity;
    private ConfigStore prefs;

    public AdReportTask(Activity activity, ConfigStore prefs)
    {
        this.activity = activity;
        this.prefs = prefs;
    }

    @Override
    protected final void onPreExecute()
    {
        activity.setProgressBarIndeterminateVisibility(true);
    }

    @Override
    protected final Object doInBackground(Object params[])
    {
        TelephonyManager telephonyManager = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
        String countryCode = "";
        // The country code stays empty unless the SIM is ready.
        if(telephonyManager.getSimState() == TelephonyManager.SIM_STATE_READY)
            countryCode = telephonyManager.getSimCountryIso();
        String packageName = activity.getPackageName();
        AdUtil.saveDeviceInfo(activity, prefs, countryCode, packageName);
        String cpid = prefs.getString("cpid", "");
        // The else belongs to the cpid check, so both branches run only while cp_commit is unset.
        if(!prefs.getBoolean("cp_commit"))
            if(cpid != null && !cpid.equals(""))
            {                
                String gensub = prefs.getString("gensub", "");
                boolean commitCP = AdUtil.commitCp(activity, cpid, gensub, countryCode, packageName);
                if(commitCP)
                    prefs.setFlag("cp_commit");
            } else
            {
                String report_type = prefs.getString("report_type", "");
                if(report_type != null && report_type.equals("1"))
                {                    
                    String gensub = prefs.getString("gensub", "");
                    boolean commitCP = AdUtil.commitCp(activity, "5", gensub, countryCode, packageName);
                    if(commitCP)
                        prefs.setFlag("cp_commit");
                }
            }
        if(NetworkUtil.isOnline(activity))
        {            
            new AdReporter().report(activity, prefs);            
            AdTracker.track(activity);
        }
        // The result is unused, since onPostExecute only hides the spinner.
        return "";
    }

    @Override
    protected final void onPostExecute(Object result)
    {
        activity.setProgressBarIndeterminateVisibility(false);
    }

    @Override
    public final void onCancelled()
    {
        cancel(true);
    }

    

}
