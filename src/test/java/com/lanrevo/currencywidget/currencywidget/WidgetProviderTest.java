/*
 * Checks the provider end to end. A widget placed through the configuration screen shows its pair,
 * flags, rate, trend arrow and colour, and a tap refreshes it. A periodic update draws each listed
 * widget from its saved or default pair, and with no active network nothing is drawn.
 */
package com.lanrevo.currencywidget.currencywidget;

import static com.lanrevo.currencywidget.currencywidget.PlaceWidget.image;
import static com.lanrevo.currencywidget.currencywidget.PlaceWidget.place;
import static com.lanrevo.currencywidget.currencywidget.PlaceWidget.settle;
import static com.lanrevo.currencywidget.currencywidget.PlaceWidget.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import rates.RateServices;

/** Job 2: the widget fetches its pair's rate and draws it. */
@RunWith(RobolectricTestRunner.class)
public class WidgetProviderTest {
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * start() resets this before each test, so earlier off and set calls do not carry over.
     */
    private RateServices services;

    @Before
    public void start() throws Exception {
        services = RateServices.start();
    }

    /**
     * Sends the explicit broadcast a widget host sends for a periodic update, carrying the ids to
     * redraw.
     */
    private void periodicUpdate(int... ids) {
        context.sendBroadcast(new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE)
                .setClass(context, WidgetProvider.class).putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, ids));
    }

    @Test
    public void configuredWidgetShowsItsRateAndATapRefreshesIt() throws Exception {
        View widget = place(1, "EUR", "USD");
        assertEquals("EUR/USD", text(widget, R.id.text_from_to));
        assertEquals(R.drawable.flag_eur, image(widget, R.id.image_from));
        assertEquals(R.drawable.flag_usd, image(widget, R.id.image_to));
        // EUR at 1.08 dollars over USD at 1.0 gives 1.08. It rose from 1.07, so the arrow is green
        // and the text dark green.
        assertEquals("1.08", text(widget, R.id.text_number));
        assertEquals(R.drawable.arrow_green, image(widget, R.id.image_arrow));
        assertEquals(Color.rgb(0, 128, 0), ((TextView) widget.findViewById(R.id.text_number)).getCurrentTextColor());

        services.set("EUR", 1.05);
        // EUR falls to 1.05 with 1.08 as its previous close. The tap triggers a refresh and settle
        // waits for it, so the arrow turns red and the text red.
        widget.findViewById(R.id.layout_widget).performClick();
        widget = settle(1);
        assertEquals("1.05", text(widget, R.id.text_number));
        assertEquals(R.drawable.arrow_red, image(widget, R.id.image_arrow));
        assertEquals(Color.RED, ((TextView) widget.findViewById(R.id.text_number)).getCurrentTextColor());
    }

    @Test
    public void periodicUpdateDrawsEveryWidgetAndNothingIsFetchedOffline() throws Exception {
        AppWidgetManager manager = AppWidgetManager.getInstance(context);
        ComponentName provider = new ComponentName(context, WidgetProvider.class);
        // Ids 2 to 4 are bound, and only id 3 gets a saved from-currency.
        for (int id = 2; id <= 4; id++) shadowOf(manager).bindAppWidgetId(id, provider);
        Helps.savePref(context.getSharedPreferences(context.getPackageName(), 0), WidgetConfiguration.FROM_CURRENCY, 3, "GBP");
        periodicUpdate(2, 3);
        // Id 2 has no saved pair, so it is drawn with EUR/USD.
        assertEquals("EUR/USD", text(settle(2), R.id.text_from_to));
        View gbp = settle(3);
        assertEquals("GBP/USD", text(gbp, R.id.text_from_to));
        // GBP's 1.27 dollars over USD's 1.0 gives 1.27, with USD as the to-currency since none was
        // saved.
        assertEquals("1.27", text(gbp, R.id.text_number));

        // Clearing the active network makes the device appear offline to the provider.
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        periodicUpdate(4);
        // A null view means the widget manager was never given anything to draw for id 4.
        assertNull(settle(4));
    }
}
