/*
 * Turns a list of ItemInfo attachments into one HTML span: a label followed by one link per item,
 * each on its own line.
 */
package com.calbedor.util;

import android.text.Html;
import android.text.Spanned;

import com.calbedor.listdata.ItemInfo;

import java.util.List;

/**
 * 附件列表生成可点击的链接文字
 */
public final class AttachmentFormatter {

	public static Spanned format(List attachments) {
		StringBuilder html = new StringBuilder("附件：");
		for (int i = 0; i < attachments.size(); i++) {
			// Every element must be an ItemInfo; the raw List gives no compile-time check.
			ItemInfo item = (ItemInfo) attachments.get(i);
			// A blank name falls back to the URL's last path segment, so ".../files/a.pdf?id=3"
			// shows as "a.pdf".
			String name = TextUtils2.isBlank(item.getName()) ? FileUtils.toFileName(item.getUrl())
					: item.getName();
			// escapeHtml keeps quotes and angle brackets in the URL or name from breaking the
			// markup.
			html.append("<br/><a href=\"").append(Html.escapeHtml(item.getUrl())).append("\">")
					.append(Html.escapeHtml(name)).append("</a>");
		}
		return Html.fromHtml(html.toString());
	}
}
