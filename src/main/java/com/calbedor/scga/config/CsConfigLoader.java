/*
 * Loads key/value settings from an XML file in the base directory, first refreshing that file from
 * the portal when the app is online and not in offline mode. Each non-text child of the root
 * becomes an entry keyed by its upper-cased tag name, and getValue calls load lazily on first use.
 */
package com.calbedor.scga.config;

import android.content.Context;

import com.calbedor.util.AppUtils;
import com.calbedor.util.FileUtils;
import com.calbedor.util.FilePathHelper;
import com.calbedor.util.HttpUtil;
import com.calbedor.util.TextUtils2;
import com.calbedor.util.XmlUtils;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public final class CsConfigLoader {
	public static String fileName = "cs.xml";
	/**
	 * Shared by all callers; keys are stored upper-cased so lookups ignore case.
	 */
	public static Map entries = new HashMap();

	public static String getValue(Context context, String key)
			throws IOException, ParserConfigurationException, SAXException {
		// An empty map, including after a load that found no file, triggers another load on the
		// next lookup.
		if (entries.size() == 0) {
			load(context);
		}
		return (String) entries.get(key.toUpperCase());
	}

	public static void load(Context context) throws IOException,
			ParserConfigurationException, SAXException {
		final String path = FilePathHelper.getBaseDir() + File.separator
				+ fileName;
		if (!WcmSettings.isOffline(context) && AppUtils.isNetworkConnected(context)) {
			final String url = TextUtils2.appendSuffix("http://www.portal.example:9000/pub/mobileapp",
					"/") + fileName;
			try {
				// A failed download is ignored so that an older copy already on disk is still
				// parsed.
				HttpUtil.download(url, path);
			} catch (Exception e) {
				// 不用做任何处理
			}
		}
		if (!FileUtils.exists(path)) {
			return;
		}
		Element root = DocumentBuilderFactory.newInstance().newDocumentBuilder()
				.parse(new File(path)).getDocumentElement();
		NodeList nl = root.getChildNodes();
		for (int i = 0; i < nl.getLength(); i++) {
			Node node = nl.item(i);
			if (XmlUtils.isNotTextOrComment(node)) {
				String name = node.getNodeName();
				String value = XmlUtils.getElementText((Element) node);
				// Blank names or values are skipped, and a repeated tag overwrites the earlier
				// value.
				if (!TextUtils2.isBlank(name) && !TextUtils2.isBlank(value)) {
					entries.put(name.toUpperCase(), value);
				}
			}
		}
	}
}
