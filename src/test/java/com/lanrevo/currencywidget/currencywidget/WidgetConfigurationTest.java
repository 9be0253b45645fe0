/*
 * Drives the configuration screen opened for a widget id, which fills both spinners with the
 * currency list and preset choices. OK stores the chosen pair and interval under keys suffixed
 * with the id, returns RESULT_OK with the id and finishes. It also broadcasts an update to the
 * provider for that widget. The second test checks what cancel, the home item, a missing id and a
 * non-numeric interval leave behind.
 */
package com.lanrevo.currencywidget.currencywidget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static com.lanrevo.currencywidget.currencywidget.PlaceWidget.position;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.SpinnerAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Job 1: the screen the widget host opens when a widget is placed. */
@RunWith(RobolectricTestRunner.class)
public class WidgetConfigurationTest {
    private static final int ID = 7;

    /**
     * A null id sends the configure intent without the widget-id extra.
     */
    private static WidgetConfiguration open(Integer id) {
        Intent intent = new Intent(AppWidgetManager.ACTION_APPWIDGET_CONFIGURE);
        if (id != null) intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id);
        // setup() runs the activity through create, start and resume, so the spinners are filled
        // before it returns.
        return Robolectric.buildActivity(WidgetConfiguration.class, intent).setup().get();
    }

    private static SharedPreferences prefs() {
        // Reads the preference file named by this literal, with mode 0, which the screen is
        // expected to write.
        return RuntimeEnvironment.getApplication().getSharedPreferences("com.lanrevo.android.currencywidget", 0);
    }

    @Test
    public void listsCurrenciesAndOkStoresThePairForTheWidget() {
        WidgetConfiguration screen = open(ID);
        Spinner from = screen.findViewById(R.id.spinner_from);
        Spinner to = screen.findViewById(R.id.spinner_to);
        SpinnerAdapter list = from.getAdapter();
        // The 163 entries run from index 0 to 162, with AED first and ZWG last.
        assertEquals(163, list.getCount());
        assertEquals("AED-UAE Dirham", list.getItem(0));
        assertEquals("ZWG-Zimbabwe Gold", list.getItem(162));
        assertEquals("TTD-Trinidad & Tobago Dollar", list.getItem(position(list, "TTD")));
        // The entry right after AMD must not start with ANG.
        assertFalse(((String) list.getItem(position(list, "AMD") + 1)).startsWith("ANG"));
        // Rendering the CHF row through the adapter shows its flag in item_img.
        ImageView flag = list.getView(position(list, "CHF"), null, from).findViewById(R.id.item_img);
        assertEquals(R.drawable.flag_chf, shadowOf(flag.getDrawable()).getCreatedFromResId());
        assertEquals("EUR-Euro", from.getSelectedItem());
        assertEquals("USD-US Dollar", to.getSelectedItem());
        EditText interval = screen.findViewById(R.id.edit_interval);
        assertEquals("30", interval.getText().toString());

        from.setSelection(position(list, "GBP"));
        to.setSelection(position(list, "JPY"));
        // Spaces around the number are expected to be dropped, so " 15 " is stored as "15".
        interval.setText(" 15 ");
        screen.findViewById(R.id.okbutton).performClick();

        // Each key is the setting name followed by the widget id, here "FromCurrency7".
        assertEquals("GBP", prefs().getString("FromCurrency" + ID, null));
        assertEquals("JPY", prefs().getString("ToCurrency" + ID, null));
        assertEquals("15", prefs().getString("Interval" + ID, null));
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertEquals(ID, shadowOf(screen).getResultIntent().getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 0));
        assertTrue(screen.isFinishing());
        // The first broadcast sent is the explicit update aimed at the provider for this widget.
        Intent update = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(0);
        assertEquals(AppWidgetManager.ACTION_APPWIDGET_UPDATE, update.getAction());
        assertEquals(ID, update.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 0));
        assertEquals(WidgetProvider.class.getName(), update.getComponent().getClassName());
    }

    @Test
    public void cancelUpMissingIdAndBadIntervalKeepTheirDefaults() {
        WidgetConfiguration screen = open(ID);
        // Cancel sets RESULT_CANCELED and finishes without writing any preference.
        screen.findViewById(R.id.cancelbutton).performClick();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(screen).getResultCode());
        assertTrue(screen.isFinishing());
        assertNull(prefs().getString("FromCurrency" + ID, null));

        screen = open(ID);
        // The home item is handled, so clickMenuItem returns true, and it closes the screen.
        assertTrue(shadowOf(screen).clickMenuItem(android.R.id.home));
        assertTrue(screen.isFinishing());

        screen = open(null);
        // Without an id the screen cancels at once and leaves the spinners without an adapter.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(screen).getResultCode());
        assertNull(((Spinner) screen.findViewById(R.id.spinner_from)).getAdapter());

        screen = open(ID);
        ((EditText) screen.findViewById(R.id.edit_interval)).setText("ten");
        screen.findViewById(R.id.okbutton).performClick();
        // An interval that is not a number stores the default "30", and OK still succeeds.
        assertEquals("30", prefs().getString("Interval" + ID, null));
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
    }
}
