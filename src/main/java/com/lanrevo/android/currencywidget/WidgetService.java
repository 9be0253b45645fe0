/*
 * Refreshes one widget each time it is started with an intent carrying the widget id. updateView
 * reads that widget's currency pair through Helps and looks up the last rate shown for the pair in
 * a static map. It then starts GetConversionRate, which fetches the rate off the main thread with
 * one retry. onPostExecute compares the new rate with the old one, records a changed rate and
 * fills the widget's cached RemoteViews. It sets the text, a green or red colour and arrow, both
 * flags and a click intent, then pushes the views through AppWidgetManager.
 */
package com.lanrevo.android.currencywidget;

import android.app.Service;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.IBinder;
import android.widget.RemoteViews;

import com.lanrevo.currencywidget.currencywidget.WidgetProvider;

import java.util.HashMap;
import java.util.Map;

public class WidgetService extends Service {

    /**
     * UPDATE is sent by the configuration screen; CLICK is attached to the rate text. Both go
     * through WidgetProvider.makeControlPendingIntent.
     */
    static final public String UPDATE="update";
    static final public String CLICK="click";
    static final public int layoutId = R.layout.widget;
    /**
     * Maps a key such as "EUR/USD" to the last rate text. It is shared by widgets with the same
     * pair and lasts as long as the process.
     */
    private static Map<String,String> conversionMap = new HashMap<String, String>();

    @Override
    public void onStart(Intent intent, int startId) {
        updateView(intent);
        super.onStart(intent, startId);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * The lock covers only reading prefs and starting the task; the network fetch runs later, on
     * the task's thread.
     */
    synchronized private void updateView(Intent intent) {
        Context con = getApplicationContext();
        
        int appWidgetId = 0;
        // Without extras the id stays 0, and Helps.getPref then reads only the plain keys.
        if (intent != null && intent.getExtras() != null)
        	appWidgetId = intent.getExtras().getInt(AppWidgetManager.EXTRA_APPWIDGET_ID);

        SharedPreferences prefs = con.getSharedPreferences(con.getPackageName(), Context.MODE_PRIVATE);

        String from = Helps.getPref(prefs, WidgetConfiguration.FROM_CURRENCY, appWidgetId, "EUR");
        String to = Helps.getPref(prefs, WidgetConfiguration.TO_CURRENCY, appWidgetId, "USD");
        
        String fromto = from+"/"+to;
        String oldConversionRate = conversionMap.get(fromto);
        
        // AsyncTask parameters are all strings, so the id travels as text and is parsed back. The
        // old rate is null if this pair has not been shown yet.
        new GetConversionRate().execute(from, to, oldConversionRate, appWidgetId + "");
    }
    
    private class GetConversionRate extends AsyncTask<String, String, String> {
    	private String from;
		private String to;
		private String oldConversionRate;
		/**
		 * These fields are set in doInBackground and read in onPostExecute.
		 */
		int appWidgetId;
    	@Override
		 protected String doInBackground(String... params) {
			String conversionRate;
			from = params[0];
			to = params[1];
			oldConversionRate = params[2];
			appWidgetId = Integer.parseInt(params[3]);
        	
        	conversionRate = Helps.getYahooRate(from, to);
            // one retry if the first request returned nothing
            if (conversionRate == null || conversionRate.length() == 0) {
            	conversionRate = Helps.getYahooRate(from, to);
            }
			return conversionRate;
        }
		 
		@Override
	    protected void onPostExecute(String conversionRate) {
			int change = 0;
            // && binds tighter than ||, so the views are updated when a rate came back, or when no
            // old rate exists even if the fetch returned "".
            if (conversionRate != null && conversionRate.length() > 0 || oldConversionRate == null) { // only if a rate was returned or none is known yet
                if (oldConversionRate == null) {
                    // A first rate counts as a rise, so it shows green.
                    change = 1;
                }
                else {
                    // Compares numbers, e.g. "10.20" against "9.500" gives a positive change; text
                    // that is not a number, such as "N/A", is compared as text.
                    try {
                        change = Double.compare(Double.parseDouble(conversionRate), Double.parseDouble(oldConversionRate));
                    } catch (NumberFormatException e) {
                        change = conversionRate.compareTo(oldConversionRate);
                    }
                }
                
                // only change conversion rate in map if different
                if (change != 0) {
                    // Uses the same "FROM/TO" key format as updateView.
                    conversionMap.put(from+"/"+to, conversionRate);
                }
    	        Context con = getApplicationContext();
    	        
    	        // Views are cached per widget id in WidgetProvider.remoteViews and reused across
    	        // updates.
    	        RemoteViews updateViews = WidgetProvider.remoteViews.get(appWidgetId);
    	        if (updateViews == null) {
    	        	updateViews = new RemoteViews(con.getPackageName(), layoutId);
    	        	WidgetProvider.remoteViews.put(appWidgetId, updateViews);
    	        }
                updateViews.setTextViewText(R.id.text_number, conversionRate);
                // Green 0x008000 only for a rise or a first rate; an unchanged or lower rate shows red.
                updateViews.setTextColor(R.id.text_number, change>0 ? Color.rgb(0x00, 0x80, 0x00) : Color.RED);
                updateViews.setImageViewResource(R.id.image_arrow, change>0 ? R.drawable.arrow_green : R.drawable.arrow_red);
                updateViews.setTextViewText(R.id.text_from_to, from + "/" + to);
                updateViews.setImageViewResource(R.id.image_from, Helps.getImageId("flag_" + from));
                updateViews.setImageViewResource(R.id.image_to, Helps.getImageId("flag_" + to));
                // Tapping the rate sends CLICK for this widget id.
                updateViews.setOnClickPendingIntent(R.id.text_number, WidgetProvider.makeControlPendingIntent(con, CLICK, appWidgetId));

    	        AppWidgetManager manager = AppWidgetManager.getInstance(con);
    	        // Pushes the views to the host; no change appears on screen until this call.
    	        manager.updateAppWidget(appWidgetId, updateViews);
            }
	    }
    }
}
