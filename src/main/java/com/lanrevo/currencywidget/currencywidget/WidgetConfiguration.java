/*
 * Lets the user set up one home-screen widget. onCreate reads the widget id and shows two currency
 * spinners and an interval field, each filled from that widget's saved preferences. When OK is
 * pressed, onClick stores the choices, broadcasts an update to WidgetProvider and returns the id
 * as the result. The currency list is read once per process from an asset into a static array, and
 * both the spinner adapter and getPosition index into it, so it must be loaded before the adapter
 * is built.
 */
package com.lanrevo.currencywidget.currencywidget;

import android.app.Activity;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ParseException;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Locale;
import java.util.Set;
import java.util.TreeSet;

public class WidgetConfiguration extends Activity implements View.OnClickListener {
	private static final String[] REMOVED_CURRENCIES = { "ANG", "EEK", "SIT", "TRL", "YUM" };
	/**
	 * Loaded lazily by readCurrencies and shared by all instances of this activity. After loading
	 * it is sorted and has no duplicates, and CurrencyAdapter looks up positions in it directly
	 * rather than through the adapter's own items.
	 */
	private static String[] currencies = null;
	private Spinner spinnerFrom;
	private Spinner spinnerTo;
	private EditText editInterval;
	private SharedPreferences prefs;

	private int appWidgetId = AppWidgetManager.INVALID_APPWIDGET_ID;

	public static final String FROM_CURRENCY = "FromCurrency";
	public static final String TO_CURRENCY = "ToCurrency";
	public static final String INTERVAL = "Interval";

	@Override
	protected void onCreate(Bundle savedInstance) {
		super.onCreate(savedInstance);
		setContentView(R.layout.configuration);
		// Find the widget id from the intent.
		Intent intent = getIntent();
		appWidgetId = intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);

		// Set the result to CANCELED. This will cause the widget host to cancel out of the widget placement if the user
		// presses the back button.
		setResult(RESULT_CANCELED);

		// Without a valid id, showView never runs, so neither button gets a listener and the
		// result stays cancelled.
		if (appWidgetId != AppWidgetManager.INVALID_APPWIDGET_ID) {
			showView();
			if (getActionBar() != null) {
				getActionBar().setDisplayHomeAsUpEnabled(true);
			}
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.cancelbutton) {
			finish();
		}
		// Preferences are saved before the broadcast so that WidgetProvider reads the new
		// currencies when it fetches the rate.
		if (v.getId() == R.id.okbutton) {
			updatePrefs();

			// push widget update to surface with newly set prefs
			Intent intent = new Intent(this, WidgetProvider.class);
			intent.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
			intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
			// Using the widget id as the request code keeps each widget's PendingIntent distinct,
			// because intents that differ only in their extras would otherwise match.
			PendingIntent pendingIntent = PendingIntent.getBroadcast(this, appWidgetId, intent, PendingIntent.FLAG_IMMUTABLE);
			try {
				pendingIntent.send(RESULT_OK);
			} catch (PendingIntent.CanceledException e) {
				e.printStackTrace();
			}

			// Make sure we pass back the original appWidgetId
			Intent resultValue = new Intent();
			resultValue.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
			setResult(RESULT_OK, resultValue);
			finish();
		}
	}

	private void showView()  {
		prefs = getSharedPreferences(getPackageName(), MODE_PRIVATE);
		if (currencies == null) {
			readCurrencies();
		}
		ArrayAdapter<String> adapter = new CurrencyAdapter(this, R.layout.spinner_item, currencies);
		spinnerFrom = findViewById(R.id.spinner_from);
		spinnerFrom.setAdapter(adapter);
		String from = Helps.getPref(prefs, FROM_CURRENCY, appWidgetId, "EUR");
		spinnerFrom.setSelection(getPosition(from));

		spinnerTo = findViewById(R.id.spinner_to);
		spinnerTo.setAdapter(adapter);
		String to = Helps.getPref(prefs, TO_CURRENCY, appWidgetId, "USD");
		spinnerTo.setSelection(getPosition(to));

		editInterval = findViewById(R.id.edit_interval);
		if (editInterval != null) {
			String interval = Helps.getPref(prefs, INTERVAL, appWidgetId, getString(R.string.interval));
			editInterval.setText(interval);
		}

		findViewById(R.id.okbutton).setOnClickListener(this);
		findViewById(R.id.cancelbutton).setOnClickListener(this);
	}

	private void updatePrefs() {
		String targetValue = (String) spinnerFrom.getSelectedItem();
		// Only the first three characters are stored, so an entry such as "EUR - Euro" saves
		// "EUR", which is the code used later for flag and rate lookups.
		Helps.savePref(prefs, FROM_CURRENCY, appWidgetId, targetValue.substring(0, 3));

		targetValue = (String) spinnerTo.getSelectedItem();
		Helps.savePref(prefs, TO_CURRENCY, appWidgetId, targetValue.substring(0, 3));

		int interval = 30; // used when the layout has no interval field
		if (editInterval != null) {
			String valueInterval = editInterval.getText().toString().trim();
			try {
				interval = Integer.parseInt(valueInterval);
			} catch (ParseException | NumberFormatException e) {
				interval = Integer.parseInt(getResources().getString(R.string.interval));
			}
		}
		Helps.savePref(prefs, INTERVAL, appWidgetId, "" + interval);
	}

	private void readCurrencies() {
		StringBuilder text = new StringBuilder();
		try (BufferedReader br = new BufferedReader(new InputStreamReader(getAssets().open("currencies.txt")))) {
			String line;
			while ((line = br.readLine()) != null) {
				text.append(line);
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		// Lines are joined with no separator and then split into entries on "/". If reading fails,
		// whatever text was read before the failure is split instead.
		currencies = text.toString().split("/");

		Set<String> names = new TreeSet<>();

		// The labelled continue skips an entry as soon as it starts with any removed code. The
		// TreeSet then sorts the remaining entries alphabetically and drops duplicates.
		next:
		for (String name : currencies) {
			for (String removedCurrency : REMOVED_CURRENCIES) {
				if (name.startsWith(removedCurrency)) {
					continue next;
				}
			}
			// Turns escaped "&amp;" into "&" in the display names.
			name = name.replaceAll("amp;", "");
			names.add(name);
		}
		currencies = new String[names.size()];
		names.toArray(currencies);
	}

	/**
	 * Returns the index of the first entry that starts with the saved code, or 0 (the first sorted
	 * entry) when none matches.
	 */
	private int getPosition(String prefix) {
		for (int i = 0; i < currencies.length; i++) {
			if (currencies[i] != null && currencies[i].startsWith(prefix)) {
				return i;
			}
		}
		return 0;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			finish();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	private class CurrencyAdapter extends ArrayAdapter<String> {
		CurrencyAdapter(Context context, int resourceId, String[] names) {
			super(context, resourceId, names);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			return getCustomView(position, convertView, parent);
		}

		@Override
		public View getDropDownView(int position, View convertView, ViewGroup parent) {
			return getCustomView(position, convertView, parent);
		}

		private View getCustomView(int position, View convertView, ViewGroup parent) {
			String name = currencies[position];
			// The flag name is the text before the dash: "USD-US Dollar" gives index 3 and
			// flag_usd. With no dash (-1), or a dash before index 3, the first three characters
			// are used.
			int start = name.indexOf("-");
			start = start < 3 ? 3 : start;
			name = name.substring(0, start).toLowerCase(Locale.ENGLISH);

			View row = convertView;

			// The spinner may pass in a recycled row, so the text and image are set on every call
			// rather than only when inflating.
			if (row == null) {
				LayoutInflater inflater = getLayoutInflater();
				row = inflater.inflate(R.layout.spinner_item, parent, false);
			}
			TextView tv = row.findViewById(R.id.item_text);
			tv.setText(currencies[position]);
			ImageView img = row.findViewById(R.id.item_img);
			img.setImageResource(Helps.getImageId("flag_" + name));

			return row;
		}
	}
}
