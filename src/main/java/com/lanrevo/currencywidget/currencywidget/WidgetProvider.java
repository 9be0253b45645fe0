/*
 * Refreshes home-screen currency widgets. onUpdate, or any broadcast carrying a widget id, reads
 * that widget's currency pair from the shared preferences. If a network is connected, it starts
 * GetConversionRate with the pair and the last rate cached for it. The task fetches the rate off
 * the main thread, decides whether it rose or fell, caches it in a static map keyed "FROM/TO" and
 * rebuilds the widget's RemoteViews, whose tap sends another update broadcast for the same widget.
 */
package com.lanrevo.currencywidget.currencywidget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.widget.RemoteViews;

import com.lanrevo.android.currencywidget.WidgetService;

import java.util.HashMap;
import java.util.Map;

public class WidgetProvider extends AppWidgetProvider {
	/**
	 * Shared by every widget in the process, so two widgets showing the same pair compare against
	 * the same last value. It starts empty again whenever the process restarts.
	 */
	private static final Map<String, String> conversionMap = new HashMap<>();
	/** The earlier version's WidgetService keeps one RemoteViews per widget id here. */
	public static final Map<Integer, RemoteViews> remoteViews = new HashMap<>();

	/**
	 * Starts the earlier version's WidgetService for one widget: the command is the intent's
	 * action and the widget id its EXTRA_APPWIDGET_ID.
	 */
	public static PendingIntent makeControlPendingIntent(Context context, String command, int appWidgetId) {
		Intent intent = new Intent(context, WidgetService.class);
		intent.setAction(command);
		intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
		return PendingIntent.getService(context, appWidgetId, intent, PendingIntent.FLAG_IMMUTABLE);
	}

	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
		// There may be multiple widgets active, so update all of them
		for (int appWidgetId : appWidgetIds) {
			updateAppWidget(context, appWidgetManager, appWidgetId);
		}
	}

	private void updateAppWidget(Context context, AppWidgetManager appWidgetManager, int appWidgetId) {
		// skip the update when there is no active network connection
		ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (connectivityManager != null) {
			NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();
			// When offline nothing is drawn, so the widget keeps its previous view.
			if (activeNetwork != null && activeNetwork.isConnected()) {
				// start async task
				SharedPreferences sharedPref = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
				String from = Helps.getPref(sharedPref, WidgetConfiguration.FROM_CURRENCY, appWidgetId, "EUR");
				String to = Helps.getPref(sharedPref, WidgetConfiguration.TO_CURRENCY, appWidgetId, "USD");
				String currentConversion = from + "/" + to;
				// The third argument is null for a pair that has not yet been fetched in this
				// process.
				new GetConversionRate(context, appWidgetManager, appWidgetId).execute(from, to, conversionMap.get(currentConversion));
			}
		}
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// A tap on a widget sends its id here, which refreshes that widget; an id of 0 counts as
		// absent. The base class still receives the intent, so standard widget broadcasts reach
		// onUpdate.
		final int appWidgetId = intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 0);

		if (appWidgetId != 0) {
			final AppWidgetManager mgr = AppWidgetManager.getInstance(context);
			updateAppWidget(context, mgr, appWidgetId);
		}
		super.onReceive(context, intent);
	}

	static class GetConversionRate extends AsyncTask<String, String, String> {
		private final Context context;
		private final AppWidgetManager appWidgetManager;
		final int appWidgetId;
		private String from;
		private String to;
		private String oldConversionRate;

		public GetConversionRate(Context context, AppWidgetManager appWidgetManager, int appWidgetId) {
			this.context = context;
			this.appWidgetManager = appWidgetManager;
			this.appWidgetId = appWidgetId;
		}

		@Override
		protected String doInBackground(String... params) {
			from = params[0];
			to = params[1];
			oldConversionRate = params[2];
			return Helps.getExchangeRate(from, to);
		}

		@Override
		protected void onPostExecute(String value) {
			// A null result is dropped, and so is an empty one when a cached rate exists. An empty
			// result on a first fetch is still shown.
			if (value != null && !(value.isEmpty() && oldConversionRate != null)) {
				// A result such as "1.08;-" carries its own trend: "+" means rising, "-" means
				// falling and anything else means unchanged. Only the number before the semicolon
				// is displayed.
				String[] values = value.split(";");
				int change = 1;
				if (values.length > 1) {
					if ("-".equals(values[1])) {
						change = -1;
					} else if (!"+".equals(values[1])) {
						change = 0;
					}
					value = values[0];
				} else if (oldConversionRate != null) {
					// Without a sign, the number is compared with the cached value (as text when
					// either is not a number, such as " - "). A first fetch with nothing cached
					// counts as rising.
					try {
						// For example, a cached "1.07" and a new "1.08" give 1 and a green arrow,
						// while equal values give 0.
						change = Double.compare(Double.parseDouble(value), Double.parseDouble(oldConversionRate));
					} catch (NumberFormatException e) {
						change = value.compareTo(oldConversionRate);
					}
				}
				// Unchanged values are not re-cached, but the view is rebuilt either way.
				if (change != 0) {
					conversionMap.put(from + "/" + to, value);
				}
				RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.widget);
				views.setTextViewText(R.id.text_from_to, from + "/" + to);
				views.setImageViewResource(R.id.image_from, Helps.getImageId("flag_" + from));
				views.setImageViewResource(R.id.image_to, Helps.getImageId("flag_" + to));
				views.setTextViewText(R.id.text_number, value);
				int color;
				// Zero, meaning unchanged, gets the same red arrow as falling.
				if (change > 0) {
					views.setImageViewResource(R.id.image_arrow, R.drawable.arrow_green);
					color = Color.rgb(0, 128, 0);
				} else {
					views.setImageViewResource(R.id.image_arrow, R.drawable.arrow_red);
					color = Color.RED;
				}
				views.setTextColor(R.id.text_number, color);

				Intent intent = new Intent(context, WidgetProvider.class);
				intent.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
				intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
				// The per-widget request code keeps each widget's tap intent separate, so a tap
				// leads onReceive to refresh that widget.
				PendingIntent pendingIntent = PendingIntent.getBroadcast(context, appWidgetId, intent, PendingIntent.FLAG_IMMUTABLE);
				views.setOnClickPendingIntent(R.id.layout_widget, pendingIntent);

				appWidgetManager.updateAppWidget(appWidgetId, views);
			}
		}
	}
}
