/*
 * TextView that reads one integer attribute when inflated from XML. It also offers a static helper
 * that shortens text to a display width, in which characters encoded as more than one byte count
 * double.
 */
package com.calbedor.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.TextView;

import com.calbedor.scga.StyleableIds;

/**
 * 自定义TextView类
 */
public class CMyTextView extends TextView {

	private int attrValue;

	public CMyTextView(Context context) {
		super(context);
	}

	public CMyTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		final TypedArray array = context.getTheme().obtainStyledAttributes(
				attrs, StyleableIds.styleableIds, 0, 0);
		try {
			// Only the two-argument constructor reads index 0 of the styleable array, with a
			// default of 0; the other constructors leave attrValue at 0.
			attrValue = array.getInt(0, 0);
		} finally {
			array.recycle();
		}
	}

	public CMyTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public static String truncate(String text, int length) {
		if (null == text || text.trim().length() == 0 || length <= 0)
			return text;

		text = text.trim();
		// length is in wide-character units and limit in half units, so length 3 allows six
		// single-byte characters or three wide ones.
		int limit = length * 2;
		if (text.getBytes().length < limit)
			return text;

		StringBuilder builder = new StringBuilder();
		boolean containFirst = false;
		int currentLength = 0;
		int asciiCount = 0;
		char[] chars = text.toCharArray();

		for (int i = 0; i < chars.length && limit > currentLength; i++) {
			String val = String.valueOf(chars[i]);
			// Full-width spaces are dropped only at the start, together with any that directly
			// follow a dropped one.
			if (i == 0 && val.equals("　")) {
				containFirst = true;
			} else if (!containFirst || !val.equals("　")) {
				if (val.getBytes().length > 1) {
					currentLength += 2;
				} else {
					currentLength++;
					asciiCount++;
				}
				if (asciiCount > 10) {
					limit -= 5;
					asciiCount = 0;
				}
				builder.append(chars[i]);
				containFirst = false;
			}
		}

		// A wide character can push the count one past the limit, as when limit 4 is reached as
		// 1+2+2=5, and it is then removed.
		if (currentLength > limit) {
			builder.deleteCharAt(builder.length() - 1);
		}

		return builder.toString();
	}

	public final int getAttrValue() {
		return attrValue;
	}

}
