/*
 * Fills the shared StockInfo fields from a downloaded quote file. It takes the text between the
 * first and last double quote and splits it on commas.
 */
package com.calbedor.listdata;

import com.calbedor.util.FileUtils;

/**
 * 解析下载的行情文件：var hq_str_代码="名称,今开,昨收,当前价,...";
 */
public class StockQuote extends StockInfo {
	private static final StockQuote instance = new StockQuote();

	public static StockQuote getInstance() {
		return instance;
	}

	/**
	 * @return 行情为空或格式不对时为false
	 */
	public boolean parse(String path) {
		// The file is decoded as GBK; a null result counts as failure.
		String text = FileUtils.readFile(path, "GBK");
		// Needs two distinct quote characters. No quote, or a single one where the first and last
		// index coincide, returns false.
		if (text == null || text.indexOf('"') < 0 || text.lastIndexOf('"') == text.indexOf('"')) {
			return false;
		}
		String quote = text.substring(text.indexOf('"') + 1, text.lastIndexOf('"'));
		// String.split drops trailing empty strings, so a quote that ends in empty fields can come
		// out shorter than its comma count.
		String[] values = quote.split(",");
		// Fewer than 32 values fails and keeps the previous fields, so positions up to 31 are
		// always present after a successful parse.
		if (values.length < 32) {
			return false;
		}
		fields = values;
		return true;
	}
}
