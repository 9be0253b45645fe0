/*
 * Fetches currency exchange rates as display strings and reads or writes string preferences under
 * keys that may carry a numeric suffix. getExchangeRate tries a JSON quote service first, then a
 * JSON rates table, then scrapes an HTML page. Each later source is queried only when the earlier
 * ones produced no rate. All requests go through readContent and one lazily created HTTP client.
 * getImageId maps a code to a drawable resource id by reflection, with a blank image as the
 * fallback.
 */
package com.lanrevo.currencywidget.currencywidget;

import android.content.SharedPreferences;

import java.io.IOException;
import java.nio.charset.Charset;
import java.util.Date;
import java.util.Iterator;
import java.util.Locale;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONObject;

public class Helps {

    private static final String YF_URL = "https://query1.finance.yahoo.com/v7/finance/spark?symbols=[from][to]=X";
    private static final String YF_BTC_URL = "https://query1.finance.yahoo.com/v7/finance/spark?symbols=BTC-[to]&range=1d&interval=5m&indicators=close&includeTimestamps=false&includePrePost=false&corsDomain=de.finance.yahoo.com&.tsrc=finance";
    private static final String MEUK_URL = "https://www.currency.me.uk/rates/[from]";
    private static final String FXRATES_URL = "https://api.fxratesapi.com/latest?base=[from]";
    private static final long   ONE_DAY_IN_MSEC = 1000 * 60 * 60 * 24;

    private static OkHttpClient okHttpClient;

    /**
     * A positive i is appended to the key, e.g. name "from", i 3 gives "from3"; zero or negative
     * uses the bare name. getPref applies the same rule, so reads find what was written.
     */
    public static void savePref(SharedPreferences preferences, String name, int i, String value) {
        name = i > 0 ? name + i : name;
        savePref(preferences, name, value);
    }

    private static void savePref(SharedPreferences preferences, String name, String value) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(name, value);
        editor.apply();
    }

    public static String getPref(SharedPreferences preferences, String name, int i, String defaultValue) {
        name = i > 0 ? name + i : name;
        return getPref(preferences, name, defaultValue);
    }

    private static String getPref(SharedPreferences preferences, String name, String defaultValue) {
        return preferences.getString(name, defaultValue);
    }

	/**
	 * Looks up the lowercased id as a field of R.drawable, e.g. "FLAG_USD" gives flag_usd's id;
	 * any failure, including a missing field or a null id, yields R.drawable.empty.
	 */
	public static int getImageId(String id) {
		int imgId = 0;
		try {
			imgId = R.drawable.class.getField(id.toLowerCase(Locale.ENGLISH)).getInt(null);
		} catch (Exception e) {
			imgId = R.drawable.empty;
		}
		return imgId;
	}

	/**
	 * Returns "1" for identical codes and " - " for a null code or when no source yields a rate.
	 */
	public static String getExchangeRate(String from, String to) {
		String result = " - ";
		if (from == null || to == null) return result;
        if (from.equals(to)) {
        	return "1";
        }
        // BTC has its own Yahoo symbol format
		String url = "BTC".equals(from) ? YF_BTC_URL.replace("[to]", to) : YF_URL.replace("[from]", from).replace("[to]", to);
        String content;
        String rate = null;
		// Captured before the request and used below to judge how old the quote is.
		long now = new Date().getTime();
		content = Helps.readContent(url);
        if (content != null && !content.isEmpty()) {
			try {
				JSONObject jsonObject = new JSONObject(content);
				JSONObject spark = jsonObject.optJSONObject("spark");
				if (spark != null) {
					JSONArray results = spark.optJSONArray("result");
					if (results != null) {
						for (int i = 0; i < results.length(); i++) {
							JSONObject sparkResult = results.optJSONObject(i);
							if (sparkResult != null) {
								JSONArray responses = sparkResult.optJSONArray("response");
								if (responses != null && responses.length() > 0) {
									JSONObject meta = responses.optJSONObject(0).optJSONObject("meta");
									if (meta != null) {
										double currentPrice = meta.optDouble("regularMarketPrice");
										// The service gives the time in seconds, so it is scaled
										// to milliseconds. A quote 90000 s old is 90,000,000 ms,
										// which exceeds 86,400,000, so it is ignored.
										long currentMillis = meta.optLong("regularMarketTime") * 1000;
										// only quotes from the last day count; the trend sign is appended after ';'
										if (now - currentMillis < ONE_DAY_IN_MSEC) {
											// Each fresh result overwrites rate, so the last one
											// in the array wins. The service's own text is kept,
											// and the trend is appended, e.g. 1.10 against a close
											// of 1.08 gives "1.10;+". A missing close reads as
											// NaN, both comparisons fail, and the suffix is "0".
											rate = meta.optString("regularMarketPrice");
											double previousClose = meta.optDouble("previousClose");
											rate += ";" + (currentPrice < previousClose ? "-" : (currentPrice > previousClose ? "+" : "0"));
										}
									}
								}
							}
						}
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (rate == null || rate.isEmpty()) {
            // Scans the rates object for a key exactly equal to to. Any parse failure is caught
            // and printed, leaving rate null for the next fallback.
            content = Helps.readContent(FXRATES_URL.replace("[from]", from));
            try {
                JSONObject jsonObject = new JSONObject(content);
                JSONObject rates = jsonObject.optJSONObject("rates");
                Iterator<String> keys = rates.keys();
                while (keys.hasNext()) {
                    String key = keys.next();
                    String value = rates.optString(key);
                    if (to.equals(key) && !value.isEmpty()) {
                        rate = value;
                        break;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
		if (rate == null || rate.isEmpty()) {
			// Takes the first table on the page, then the text after "(TO)" up to the end of that
			// row, then its bold text. "INF" counts as no rate.
			content = Helps.readContent(MEUK_URL.replace("[from]", from.toLowerCase(Locale.ENGLISH)));
		    if (content != null) {
		    	String table = getSubstring(content, "<table", "</table>");
		    	rate = getSubstring(table, "(" + to + ")", "</tr>");
                if (rate != null) {
                    rate = getSubstring(rate, "<b>", "</b>");
                    if ("INF".equals(rate)) rate = null;
                }
		    }
        }
		if (rate != null && !rate.isEmpty()) {
			// Thousands separators are dropped, e.g. "1,234.5" becomes "1234.5".
			result = rate.replace(",", "");
		}
		return result;
	}

	/**
	 * Returns the text after the first occurrence of before, cut at the first following after. If
	 * after is absent or null, the rest of the text is returned; if before is absent, null. For
	 * example, "x<b>1.2</b>y" with "<b>" and "</b>" gives "1.2".
	 */
	private static String getSubstring(String content, String before, String after) {
		if (content == null) return null;
		String substring = null;
		int index = content.indexOf(before);
	    if (index >= 0) {
	        substring = content.substring(index + before.length());
	        if (after != null) {
		        index = substring.indexOf(after);
		        if (index >= 0) {
		        	substring = substring.substring(0, index);
		        }
	        }
	    }	
		return substring;
	}
	private static OkHttpClient getOkHttpClient() {
        if (okHttpClient == null) {
            okHttpClient = new OkHttpClient.Builder().build();
        }
		return okHttpClient;
	}
    private static String readContent(String urlString) {
        return readContent(urlString, null);
    }
    /**
     * HTTP status is not checked, so any response body is returned for the parsers to handle. A
     * null encoding lets OkHttp pick the charset, while a named one is decoded explicitly. An
     * IOException yields null.
     */
    public static String readContent(String urlString, String encoding) {
        String content = null;
        Request request  = new Request.Builder()
                .header("X-Client-Type", "Android")
                .url(urlString)
                .build();
        try (Response response = getOkHttpClient().newCall(request).execute();
             ResponseBody body = response.body()) {
            content = encoding == null ? body.string() : body.source().readString(Charset.forName(encoding));
        } catch (IOException e) {
            e.printStackTrace();
        }
        return content;
    }
}
