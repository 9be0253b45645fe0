/*
 * Checks the widget service for one widget: started with the same intent as the widget's control
 * pending intent, it draws the configured pair from the plain-text quote service and wires a tap
 * back to the service. It also keeps the shown number when a later quote request fails.
 */
package com.lanrevo.android.currencywidget;

import static com.lanrevo.currencywidget.currencywidget.PlaceWidget.image;
import static com.lanrevo.currencywidget.currencywidget.PlaceWidget.settle;
import static com.lanrevo.currencywidget.currencywidget.PlaceWidget.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;

import com.lanrevo.currencywidget.currencywidget.WidgetProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import rates.RateServices;

/** Job 4: the earlier version's service updates one widget from the plain-text quote. */
@RunWith(RobolectricTestRunner.class)
public class WidgetServiceTest {
    private static final int ID = 5;
    private final Context context = RuntimeEnvironment.getApplication();

    private View update() throws Exception {
        // The pending intent is unwrapped to its saved intent, so the service can be started
        // directly with the same action and widget id the system would deliver.
        Intent intent = shadowOf(WidgetProvider.makeControlPendingIntent(context, WidgetService.UPDATE, ID)).getSavedIntent();
        Robolectric.buildService(WidgetService.class, intent).create().startCommand(0, 1);
        // settle runs queued main-thread work and waits for background tasks to finish. It then
        // returns the view the widget manager holds for this id.
        return settle(ID);
    }

    @Test
    public void drawsTheQuoteCutToSevenAndKeepsItWhenTheQuoteFails() throws Exception {
        RateServices services = RateServices.start();
        // Binding the id to the provider lets the widget manager keep a drawn view for it.
        shadowOf(AppWidgetManager.getInstance(context)).bindAppWidgetId(ID, new ComponentName(context, WidgetProvider.class));
        SharedPreferences prefs = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
        Helps.savePref(prefs, WidgetConfiguration.FROM_CURRENCY, ID, "USD");
        Helps.savePref(prefs, WidgetConfiguration.TO_CURRENCY, ID, "JPY");

        View widget = update();
        // The quote service formats 1 / 0.0067 as "149.2537", and the widget shows its first seven
        // characters.
        assertEquals("149.253", text(widget, R.id.text_number));
        assertEquals("USD/JPY", text(widget, R.id.text_from_to));
        assertEquals(R.drawable.arrow_green, image(widget, R.id.image_arrow));
        widget.findViewById(R.id.text_number).performClick();
        Intent click = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(WidgetService.CLICK, click.getAction());
        assertEquals(ID, click.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 0));

        // Quotes now answer 503, and JPY is moved so a successful fetch would read about 151.5. An
        // unchanged number therefore shows the old text was kept.
        services.off(RateServices.QUOTES);
        services.set("JPY", 0.0066);
        assertEquals("149.253", text(update(), R.id.text_number));
    }
}
