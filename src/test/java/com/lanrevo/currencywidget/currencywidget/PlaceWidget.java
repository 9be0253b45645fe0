package com.lanrevo.currencywidget.currencywidget;

import static org.robolectric.Shadows.shadowOf;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.SpinnerAdapter;
import android.widget.TextView;

import java.util.concurrent.FutureTask;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import rates.RateServices;

/**
 * The README's run example: does the widget host's part under Robolectric. It places one widget,
 * opens its configuration, picks -Dfrom and -Dto (EUR/USD by default), presses OK, lets the
 * update finish and prints what the widget shows. The rates come from the stand-in in stubs/.
 */
@RunWith(RobolectricTestRunner.class)
public class PlaceWidget {

    @Test
    public void run() throws Exception {
        RateServices.start();
        View widget = place(1, System.getProperty("from", "EUR"), System.getProperty("to", "USD"));
        System.out.printf("%nwidget 1 shows: %s  %s  arrow %s, text colour #%08X%n%n",
                text(widget, R.id.text_from_to), text(widget, R.id.text_number),
                image(widget, R.id.image_arrow) == R.drawable.arrow_green ? "green (up)" : "red (down)",
                ((TextView) widget.findViewById(R.id.text_number)).getCurrentTextColor());
    }

    /** Registers the widget id, configures the pair through the real screen and returns the drawn widget. */
    static View place(int id, String from, String to) throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        shadowOf(AppWidgetManager.getInstance(context)).bindAppWidgetId(id, new ComponentName(context, WidgetProvider.class));
        Intent intent = new Intent(AppWidgetManager.ACTION_APPWIDGET_CONFIGURE).putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id);
        WidgetConfiguration screen = Robolectric.buildActivity(WidgetConfiguration.class, intent).setup().get();
        Spinner spinnerFrom = screen.findViewById(R.id.spinner_from);
        spinnerFrom.setSelection(position(spinnerFrom.getAdapter(), from));
        Spinner spinnerTo = screen.findViewById(R.id.spinner_to);
        spinnerTo.setSelection(position(spinnerTo.getAdapter(), to));
        screen.findViewById(R.id.okbutton).performClick();
        return settle(id);
    }

    /** The position of the first entry that starts with the code; a code with no entry fails. */
    public static int position(SpinnerAdapter adapter, String code) {
        for (int i = 0; i < adapter.getCount(); i++) {
            if (((String) adapter.getItem(i)).startsWith(code)) return i;
        }
        throw new AssertionError(code);
    }

    /** Delivers the broadcasts, waits for the background fetches and draws; returns the widget. */
    public static View settle(int id) throws Exception {
        shadowOf(Looper.getMainLooper()).idle();
        FutureTask<Void> drained = new FutureTask<>(() -> null);
        AsyncTask.SERIAL_EXECUTOR.execute(drained);
        drained.get();
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(AppWidgetManager.getInstance(RuntimeEnvironment.getApplication())).getViewFor(id);
    }

    public static String text(View widget, int id) {
        return ((TextView) widget.findViewById(id)).getText().toString();
    }

    public static int image(View widget, int id) {
        return shadowOf(((ImageView) widget.findViewById(id)).getDrawable()).getCreatedFromResId();
    }
}
