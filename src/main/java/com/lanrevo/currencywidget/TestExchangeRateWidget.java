/*
 * Calls the rate lookup against the live network sources. It prints two sample rates, then
 * requests a rate for every ordered pair of distinct codes read from a local list file, discarding
 * the results.
 */
package com.lanrevo.currencywidget;

import com.lanrevo.currencywidget.currencywidget.Helps;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

import org.junit.Test;

public class TestExchangeRateWidget {

	@Test public void test() {
		
		String content = readContent("D:/user/workspace/ExchangeRateWidget/assets/currencies.txt");
		String rate = Helps.getExchangeRate("XAU", "USD");
		System.out.println("rate==" + rate);
		String rate2 = Helps.getExchangeRate("EUR", "USD");
		System.out.println("EUR/USD=" + rate2);
		// The list is split on "/", and the first three characters of each piece are taken as the
		// code, so every piece must be at least three characters long or substring throws.
		String[] splitted = content.split("/");
		for (String f: splitted ){
			for (String t: splitted ){
				String from = f.substring(0, 3);
				String to = t.substring(0, 3);
				if (!from.equals(to)){
					Helps.getExchangeRate(from,to);
				}
			}
		}
		System.out.println();
	}
	
	/**
	 * Joins all lines, each followed by "\n"; on IOException the stack trace is printed and
	 * whatever was read so far is returned.
	 */
	private static String readContent(String fileName) {
		StringBuilder sb = new StringBuilder();
		try (BufferedReader br = new BufferedReader(new FileReader(fileName))) {
			String line;
			while ((line = br.readLine()) != null) {
				sb.append(line);
				sb.append("\n");
			}
		}  catch (IOException e) {
			e.printStackTrace();
		}
		return sb.toString();
	}

}
