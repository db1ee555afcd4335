/*
 * Parses a map configuration XML file into ShareInfo entries held in the shared maps list.
 * loadMaps resets the list, finds the root child whose n attribute is baidu, and turns each
 * element under it into a ShareInfo through addMap. Parse failures are wrapped with a message and
 * rethrown unchecked through sneakyThrow.
 */
package com.calbedor.scga.config;

import com.calbedor.listdata.ShareInfo;
import com.calbedor.util.XmlUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * 加载地图配置信息
 * 
 */
public final class MapConfigLoader {

	/**
	 * 存放解析成功的地图
	 */
	public static List maps = new ArrayList();

	/**
	 * 加载地图配置信息
	 * 
	 * @param fileName
	 *            地图配置文件名
	 * @return 地图List
	 */
	@SuppressWarnings("unchecked")
	public static List loadMaps(String fileName) {
		try {
			// 每次加载都重新解析，不沿用上一个栏目的地图
			maps = new ArrayList();
			if (maps.size() == 0) {
				try {
					Document doc = DocumentBuilderFactory.newInstance()
							.newDocumentBuilder().parse(new File(fileName));
					Element root = doc.getDocumentElement();
					// If no such node exists, the method returns the empty list instead of
					// failing.
					Node localMap = findBaiduNode(root);
					if (localMap != null) {
						NodeList nl = localMap.getChildNodes();
						for (int i = 0; i < nl.getLength(); i++) {
							Node map = nl.item(i);
							if (XmlUtils.isNotTextOrComment(map)) {
								addMap(map);
							}
						}
					}
				} catch (Exception e) {
					throw new Exception("\u52a0\u8f7d\u5730\u56fe\u914d\u7f6e\u4fe1\u606f\u51fa\u73b0\u5f02\u5e38!", e);
				}
			}
			return maps;
		} catch (Throwable t) {
			throw sneakyThrow(t);
		}
	}

	/**
	 * 不声明受检异常而将其原样抛出
	 */
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		// T is inferred as RuntimeException at the call site, so the compiler accepts the cast
		// while the checked exception is thrown unchanged. The return type exists only so callers
		// can write throw.
		throw (T) thrown;
	}

	private static Node findBaiduNode(Element root) {
		NodeList nodelist = root.getChildNodes();
		for (int i = 0; i < nodelist.getLength(); i++) {
			Node node = nodelist.item(i);
			if (XmlUtils.isNotTextOrComment(node)) {
				NamedNodeMap map = node.getAttributes();
				for (int a = 0; a < map.getLength(); a++) {
					Node att = map.item(a);
					if (att != null) {
						String attName = att.getNodeName();
						String attValue = att.getNodeValue();
						// Both the attribute name and the value match case-insensitively, and the
						// first matching element in document order wins.
						if ("n".equalsIgnoreCase(attName)
								&& "baidu".equalsIgnoreCase(attValue)) {
							return node;
						}
					}
				}
			}
		}
		return null;
	}

	@SuppressWarnings("unchecked")
	private static void addMap(Node node) {
		ShareInfo localMap = new ShareInfo();
		String name = "";
		String url = "";
		String description = "";
		NamedNodeMap map = node.getAttributes();
		for (int i = 0; i < map.getLength(); i++) {
			Node att = map.item(i);
			if (att != null) {
				String attName = att.getNodeName();
				String attValue = att.getNodeValue();
				// Attributes n, p and t fill the title, URL and description. Any that is absent
				// stays an empty string, and other attributes are ignored.
				if ("n".equalsIgnoreCase(attName)) {
					name = attValue;
				}
				if ("p".equalsIgnoreCase(attName)) {
					url = attValue;
				}
				if ("t".equalsIgnoreCase(attName)) {
					description = attValue;
				}
			}
		}
		localMap.setTitle(name);
		localMap.setUrl(url);
		localMap.setDescription(description);
		maps.add(localMap);
	}

}
