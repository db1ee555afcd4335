/*
 * Reads a stock quote as a positional array of strings. getInstance hands back the shared
 * StockQuote singleton, so every caller sees the fields from its last successful parse.
 */
package com.calbedor.listdata;

/**
 * 股票行情（各字段按行情串的位置读取）
 */
public class StockInfo {
	/**
	 * Empty until a parse succeeds, so every getter returns null before then.
	 */
	protected String[] fields = new String[0];

	public static StockInfo getInstance() {
		// Returns the subclass singleton, so the reader and the parser are the same object.
		return StockQuote.getInstance();
	}

	private String field(int index) {
		// An index beyond the array gives null instead of throwing.
		return index < fields.length ? fields[index] : null;
	}

	public String getName() {
		return field(0);
	}

	public String getOpenPrice() {
		return field(1);
	}

	public String getYesterdayClosePrice() {
		return field(2);
	}

	public String getCurrentPrice() {
		return field(3);
	}

	public String getMaxPrice() {
		return field(4);
	}

	public String getMinPrice() {
		return field(5);
	}

	public String getTradeVolume() {
		// Index 8 is read here, skipping positions 6 and 7.
		return field(8);
	}

	public String getTradeAmount() {
		return field(9);
	}

	public String getDate() {
		// The date and time sit at positions 30 and 31. That is why StockQuote asks for at least
		// 32 values.
		return field(30);
	}

	public String getTime() {
		return field(31);
	}
}
