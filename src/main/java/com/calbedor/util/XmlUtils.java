/*
 * DOM helpers. One returns the value of an element's first direct text or CDATA child. The other
 * tells whether a node is anything other than text or a comment.
 */
package com.calbedor.util;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public final class XmlUtils {


	/**
	 * 读取XML文件中元素的内容
	 */
	public static String getElementText(Element elem) {
		// Stays null when the element has no direct text or CDATA child; text inside nested
		// elements is never examined.
		String str = null;
		NodeList list = elem.getChildNodes();
		for (int i = 0; i < list.getLength(); i++) {
			if (list.item(i).getNodeType() == Node.TEXT_NODE) {
				str = list.item(i).getNodeValue();
				break;
			}
			if (list.item(i).getNodeType() == Node.CDATA_SECTION_NODE) {
				str = list.item(i).getNodeValue();
				break;
			}
		}
		return str;
	}

	/**
	 * 判断节点是否为真实节点，即非文本节点也非注释节点
	 */
	public static boolean isNotTextOrComment(Node node) {
		// A null node counts as not real, so callers can pass list items straight in without a
		// null check.
		return node != null
				&& (node.getNodeType() != Node.TEXT_NODE && node.getNodeType() != Node.COMMENT_NODE);
	}
}
