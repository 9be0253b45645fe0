/*
 * Checks the answers getExchangeRate gives for a pair. The first service gives the rate with an up
 * or down mark, and each fallback gives the bare rate. The answer is " - " when no service answers
 * or a code is missing or unknown.
 */
package com.lanrevo.currencywidget.currencywidget;

import static org.junit.Assert.assertEquals;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import rates.RateServices;

/** Job 3: the rate lookup over the three services (here the stand-in in stubs/). */
@RunWith(RobolectricTestRunner.class)
public class HelpsTest {
    private RateServices services;

    @Before
    public void start() throws Exception {
        // start() before each test turns every service back on and restores the table values.
        services = RateServices.start();
    }

    @Test
    public void yahooGivesTheRateWithItsTrend() {
        assertEquals("1.08;+", Helps.getExchangeRate("EUR", "USD"));
        // Yahoo's value is 1 / 0.0067 rounded to six significant digits, 149.254. It rose from 1 /
        // 0.0068, so the mark is "+".
        assertEquals("149.254;+", Helps.getExchangeRate("USD", "JPY"));
        assertEquals("90000;+", Helps.getExchangeRate("BTC", "USD"));
        services.set("EUR", 1.05);
        // set keeps 1.08 as the previous close, so the new 1.05 is marked "-".
        assertEquals("1.05;-", Helps.getExchangeRate("EUR", "USD"));
    }

    @Test
    public void eachServiceStandsInForTheOneBefore() {
        services.off(RateServices.YAHOO);
        assertEquals("1.08", Helps.getExchangeRate("EUR", "USD"));
        services.off(RateServices.FXRATES);
        // The rates page prints "90,000.0000", and the expected answer has the thousands comma
        // removed.
        assertEquals("90000.0000", Helps.getExchangeRate("BTC", "USD"));
        // A zero dollar value makes EUR/USD infinite, which the page prints as INF, so the answer
        // becomes " - ".
        services.set("USD", 0);
        assertEquals(" - ", Helps.getExchangeRate("EUR", "USD"));
        services.off(RateServices.MEUK);
        assertEquals(" - ", Helps.getExchangeRate("GBP", "JPY"));
    }

    @Test
    public void sameUnknownAndMissingCodes() {
        assertEquals("1", Helps.getExchangeRate("EUR", "EUR"));
        assertEquals(" - ", Helps.getExchangeRate(null, "EUR"));
        assertEquals(" - ", Helps.getExchangeRate("EUR", "KPW"));
    }
}
