/*
 * Configures one app widget: its currency pair and refresh interval. onCreate reads the widget id
 * and sets a cancelled result first. showView then loads the currency list once into a static
 * array shared by every instance, fills both spinners from it and preselects the stored choices
 * through Helps. On OK, the three-letter codes and interval are saved, an UPDATE pending intent
 * makes WidgetService redraw the widget, and RESULT_OK is returned.
 */
package com.lanrevo.android.currencywidget;

import android.app.Activity;
import android.app.PendingIntent;
import android.app.PendingIntent.CanceledException;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ParseException;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.lanrevo.currencywidget.currencywidget.WidgetProvider;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Locale;
import java.util.Set;
import java.util.TreeSet;

public class WidgetConfiguration extends Activity implements OnClickListener{

    /** Preference keys */
    public static final String INTERVAL = "Interval";
    /**
     * Both currency keys store just the three-letter code, not the whole list entry.
     */
    public static final String FROM_CURRENCY = "FromCurrency";
    public static final String TO_CURRENCY = "ToCurrency";
    /**
     * List entries starting with any of these codes are dropped in readCurrencies.
     */
    private static final String[] REMOVED_CURRENCIES = {"ANG", "EEK", "SIT", "TRL", "YUM"};
    private EditText editInterval;
    private int appWidgetId;
    private SharedPreferences prefs;
    private Spinner spinnerFrom;
    private Spinner spinnerTo;
    /**
     * Static, so the asset is parsed once per process. The adapter, getCustomView and getPosition
     * all index this same array, which keeps spinner positions and entries in step.
     */
    private static String[] currencies = null;

    @Override
    protected void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        
        Intent launchIntent = getIntent();

        // The id is read before showView, which uses it to load that widget's stored choices.
        appWidgetId = launchIntent.getExtras().getInt(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);

        Intent resultValue = new Intent();
        resultValue.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
        // Leaving by Back or Cancel reports the widget as not configured. Only the OK branch
        // replaces this result.
        setResult(RESULT_CANCELED, resultValue);

        setContentView(R.layout.configuration);
        showView();
    }

    public void onClick(View v){
        if (v.getId() == R.id.cancelbutton) finish();
        if (v.getId() == R.id.okbutton) {
	        updatePrefs();
	
	        // Prefs are saved first because the service reads them when this intent is handled.
	        PendingIntent updatepending = WidgetProvider.makeControlPendingIntent(this, WidgetService.UPDATE, appWidgetId);
	        try {
	        	updatepending.send();
	        } catch (CanceledException e) {
	        	e.printStackTrace();
	        }
	
	        Intent resultValue = new Intent();
	        resultValue.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
	        // Returns the same widget id with RESULT_OK so the host knows configuration finished.
	        setResult(RESULT_OK, resultValue);
	        finish();
        }
    }

    private void showView(){
        prefs = getSharedPreferences(getPackageName(), Context.MODE_PRIVATE);
        
        if (currencies == null) {
        	readCurrencies();
        }

        // One adapter backs both spinners, since they offer the same sorted list.
        CurrencyAdapter adapter = new CurrencyAdapter(this, R.layout.spinner_item,currencies);

        spinnerFrom = findViewById(R.id.spinner_from);
        spinnerFrom.setAdapter(adapter);
        // Defaults to EUR, or USD below; getPosition falls back to index 0 if no entry starts with
        // the code.
        String fromCurrency = Helps.getPref(prefs, WidgetConfiguration.FROM_CURRENCY, appWidgetId, "EUR");
        spinnerFrom.setSelection(getPosition(fromCurrency));
        
        spinnerTo = findViewById(R.id.spinner_to);
        spinnerTo.setAdapter(adapter);
        String toCurrency = Helps.getPref(prefs, WidgetConfiguration.TO_CURRENCY, appWidgetId, "USD");
        spinnerTo.setSelection(getPosition(toCurrency));

        editInterval = findViewById(R.id.edit_interval);
        // The interval field may be absent from the layout, so every use is null-checked.
        if (editInterval != null){
            String strInterval = Helps.getPref(prefs, WidgetConfiguration.INTERVAL, appWidgetId, getResources().getString(R.string.interval));
            editInterval.setText(strInterval);
        }

        Button ok = findViewById(R.id.okbutton);
        ok.setOnClickListener(this);
        Button cancel = findViewById(R.id.cancelbutton);
        cancel.setOnClickListener(this);

        Bundle extras = getIntent().getExtras();
        
        if (extras != null) {
            appWidgetId = extras.getInt(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);
        }

        // Without a valid id the activity closes, keeping the cancelled result set in onCreate.
        if (appWidgetId == AppWidgetManager.INVALID_APPWIDGET_ID) finish();
    }
    
    /**
     * Update Prefs (FromCurrency, ToCurrency and Interval)
     */
    private void updatePrefs() {
        String fromCurrency = (String)spinnerFrom.getSelectedItem();
        // Keeps the leading code that every entry starts with; for example, an entry starting
        // "USD" stores "USD".
        Helps.savePref(prefs, WidgetConfiguration.FROM_CURRENCY, appWidgetId, fromCurrency.substring(0,3));
        String toCurrency = (String)spinnerTo.getSelectedItem();
        Helps.savePref(prefs, WidgetConfiguration.TO_CURRENCY, appWidgetId, toCurrency.substring(0,3));
        // 30 is kept only when the layout has no interval field. Otherwise the value is parsed
        // from the field or from the resource.
        int interval = 30;
        if (editInterval != null){
            String strEdit = editInterval.getText().toString().trim();
            String strRes;
            try {
            	strRes = strEdit;
            	// Non-numeric text such as "abc" throws NumberFormatException and falls back to
            	// the R.string.interval value.
            	interval = Integer.parseInt(strRes);
            }
            catch(ParseException e){
                strRes = getResources().getString(R.string.interval);
                interval = Integer.parseInt(strRes);
            }
            catch(NumberFormatException e){
                strRes = getResources().getString(R.string.interval);
                interval = Integer.parseInt(strRes);
            }
        }
        // Stored as text, for example "45", because Helps handles only strings.
        Helps.savePref(prefs, WidgetConfiguration.INTERVAL, appWidgetId, ""+interval);
    }
    
    private void readCurrencies() {
        String str = "";
        BufferedReader br = null;
        try {
        try {
            // Lines are joined without separators; entries are delimited by the literal marker
            // split on below.
            br = new BufferedReader(new InputStreamReader(getAssets().open("currencies.txt")));
            String temp;
            while ((temp = br.readLine()) != null)
                str += temp;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            // catch possible io errors from open() or readLine()
            e.printStackTrace();
        }
        } finally {
        try {
            if (br != null) br.close();
        } catch (IOException ex) { /*ignore resource not closed*/ }
        }
        // The marker has no regex meaning, so split matches it literally.
        currencies = str.split("&lt;br&gt;");
        // TreeSet sorts entries alphabetically and drops duplicates, so the spinner order is
        // sorted and not file order.
        Set<String> setCurrencies = new TreeSet<String>();
        for (String curr : currencies) {
        	boolean b = false;
        	for (String removedCurr : REMOVED_CURRENCIES) {
        		// A prefix match, so an entry is removed when its text begins with the code.
        		if (curr.startsWith(removedCurr)) b = true;
        	}
        	// Strips "amp;" so an escaped "&amp;" shows as "&".
        	if (!b) setCurrencies.add(curr.replaceAll("amp;", ""));
        }
        currencies = new String[setCurrencies.size()];
        // Replaces the raw split array with the filtered, sorted one before any adapter is built
        // from it.
        setCurrencies.toArray(currencies);
    }
    
    private class CurrencyAdapter extends ArrayAdapter<String> {

        public CurrencyAdapter(Context context, int resourceId, String[] objects) {
            super(context, resourceId, objects);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            return getCustomView(position, convertView, parent);
        }

        @Override
        public View getDropDownView(int position, View convertView,ViewGroup parent) {
            return getCustomView(position, convertView, parent);
        }

        private View getCustomView(int position, View convertView, ViewGroup parent) {
            // Reads the static array directly; it is the same array the adapter was built from, so
            // positions agree.
            String currency = currencies[position];
            // The code's lower-case form names the flag drawable, for example "flag_usd". A
            // missing flag shows R.drawable.empty.
            String imgName = currency.substring(0,3).toLowerCase(Locale.ENGLISH);

            // Inflates only when there is no recycled view to reuse.
            if (convertView == null) {
                LayoutInflater inflater = getLayoutInflater();
                convertView = inflater.inflate(R.layout.spinner_item, parent, false);
            }

            TextView label = convertView.findViewById(R.id.item_text);
            label.setText(currency);

            ImageView icon = convertView.findViewById(R.id.item_img);
            icon.setImageResource(Helps.getImageId("flag_" + imgName));
            return convertView;
        }
    }
    
    private int getPosition(String currency) {
        int pos=0;
        for (int i = 0;i<currencies.length;i++) {
            // The first entry starting with the code wins; for example, "USD" selects the first
            // entry beginning "USD".
            if (currencies[i] != null && currencies[i].startsWith(currency)) {
            	pos = i;
            	break;
        	}
        }
        return pos;
    }
}
