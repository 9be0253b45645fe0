/*
 * Keeps widget settings in SharedPreferences and fetches exchange rates. Each setting is written
 * under a per-widget key (the name followed by the widget id) and also under the plain name, so
 * the plain key holds the latest value saved from any widget and serves as a fallback on reads.
 * Every write commits at once. It also turns an image name into a drawable resource id by
 * reflection, and fetches a rate over HTTP as trimmed text, with an empty string on any failure.
 */
package com.lanrevo.android.currencywidget;

import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;
import java.util.Locale;

/**
 * Helper methods.
 */
public class Helps
{
	/** YAHOO URL -- used for caller to gather current exchange rates */
	private static final String YAHOO_URL = "http://download.finance.yahoo.com/d/quotes?s=[from][to]=X&f=l1";
	
    /**
     * Saves the value under the widget specific key and under the plain key.
     */
    public static void savePref(SharedPreferences prefs, String name, int appWidgetId, String value) {
		// Ids of zero or below use the plain key only; for example, "FromCurrency" with id 7
		// becomes "FromCurrency7".
		String widgetName = appWidgetId > 0? (name+appWidgetId) : name;
		savePref(prefs, widgetName, value);
		savePref(prefs, name, value);
	}
    
    private static void savePref(SharedPreferences prefs, String name, String value) {
        Editor editor = prefs.edit();
        editor.putString(name, value);
        editor.commit();
	}

    /**
     * Reads the widget specific value, falling back to the plain key when it has the default.
     */
    public static String getPref(SharedPreferences prefs, String name, int appWidgetId, String def) {
        String widgetName = appWidgetId > 0? (name+appWidgetId) : name;
        String ret = getPref(prefs, widgetName, def);
        // A stored value equal to def can't be told apart from a missing one, so both cases fall
        // through to the plain key.
        if (ret.equals(def))
            ret = getPref(prefs, name, def);
        return ret;
	}

    private static String getPref(SharedPreferences prefs, String name, String def){
        return prefs.getString(name, def);
	}

    public static void removePref(SharedPreferences prefs, String name, int appWidgetId){
        name = appWidgetId > 0? (name+appWidgetId) : name;
        Editor editor = prefs.edit();
        editor.remove(name);
		editor.commit();
	}

    public static void clearPrefs(SharedPreferences prefs) {
        Editor editor = prefs.edit();
		editor.clear();
		editor.commit();
	}

    public static int getImageId(String imageName){
        // Unknown names keep this default, because getField throws and the empty catch swallows
        // the error.
        int resId = R.drawable.empty;
        try{
            // Looks up a static int field of R.drawable by name, lower-cased with the English
            // locale so the result doesn't depend on the device locale.
            resId = R.drawable.class.getField(imageName.toLowerCase(Locale.ENGLISH)).getInt(null);
        }catch (Exception e){
        }
        return resId;
    }
    
    public static String getYahooRate(String from, String to) {
    	String result = "";
		try{
        	// For example, from "EUR" and to "USD" give the query s=EURUSD=X.
        	URL yahooURL = new URL(YAHOO_URL.replace("[from]", from).replace("[to]", to));
        	// Get Yahoo's information
            URLConnection yc = yahooURL.openConnection();
            try (BufferedReader in = new BufferedReader(new InputStreamReader(yc.getInputStream()), 8192)) {
                // Only the first response line is read. A response with no line makes trim throw,
                // and the catch below turns that into "".
                result = in.readLine().trim();
            }
            // Caps the text at 7 characters, so "1.123456789" becomes "1.12345".
            if (result.length()>7) result = result.substring(0,7);
        } catch(Exception e){
           System.out.println("e="+e.getMessage());
           // An empty result is what WidgetService treats as no rate and retries once.
           result = "";
        }
		return result;
    }
}
