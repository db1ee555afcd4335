/*
 * Maps list-type keys to handler and activity classes read from an XML asset. loadConfig parses
 * the number, class and activity attributes of each element into the shared typeConfigs map.
 * createList and getActivityClass load that map while it is empty, then resolve class names by
 * reflection, falling back to NormalList or SingleListActivity. Any failure is wrapped with a
 * message and rethrown unchecked through sneakyThrow.
 */
package com.calbedor.listtype;

import android.content.Context;

import com.calbedor.util.FilePathHelper;
import com.calbedor.util.TextUtils2;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public final class ListTypeRegistry
{

    public ListTypeRegistry()
    {
        super();
    }

    public static BaseListType createList(Context context, String listType)
    {
    	BaseListType result = null;
    	// Loading happens only while the map is empty, so a config with no entries is parsed again
    	// on every call.
    	if(typeConfigs == null || typeConfigs.size() == 0) {
			loadConfig(context);
		}
		try {
			Map config = (Map) typeConfigs.get(listType);
			if (config == null || config.size() == 0) {
				result = new NormalList();
				result.attachContext(context);
			} else {
		    	String clzName = (String) config.get("class");
				if(TextUtils2.isBlank(clzName)) {
					result = new NormalList();
				}
				Class clz = null;
				if (result == null) {
					// The named class needs an accessible no-argument constructor and must extend
					// BaseListType, or the failure is wrapped below.
					clz = Class.forName(clzName);
					result = (BaseListType) clz.newInstance();
				}
				result.attachContext(context);
			}
		} catch (Exception e) {
			throw sneakyThrow(new Exception("根据列表类型创建处理类对象出现异常！", e));
		}
		return result;
    }
    
    /**
     * 加载列表类型配置文件
     */
    public static void loadConfig(Context context) {
		// Declared outside the try so the finally block can close it.
		InputStream in = null;
    	try {
			in = context.getResources().getAssets().open(FilePathHelper.listTypeConfigFile);
	        DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
	        NodeList typeNodes = dbf.newDocumentBuilder().parse(in)
	        		.getDocumentElement().getChildNodes();
	        for (int i = 0; i < typeNodes.getLength(); i++) {
                Node typeNode = typeNodes.item(i);
                // Whitespace between elements shows up as text nodes, which carry no attributes.
                if (typeNode == null || typeNode.getNodeType() == Node.TEXT_NODE) continue;
                NamedNodeMap attrMap = typeNode.getAttributes();
                // A missing attribute leaves its value as an empty string; an element with no
                // number is stored under the empty key.
                String type = "";
                String className = "";
                String activity = "";
                for (int j = 0; j < attrMap.getLength(); j++) {
                	Node attr = attrMap.item(j);
                	if (attr == null) continue;
                	String attrName = attr.getNodeName();
                	String attrValue = attr.getNodeValue();
                	// Attribute names match case-insensitively.
                	if ("number".equalsIgnoreCase(attrName)) {
                		type = attrValue;
                	}
                	if ("class".equalsIgnoreCase(attrName)) {
                		className = attrValue;
                	}
                	if ("activity".equalsIgnoreCase(attrName)) {
                		activity = attrValue;
                	}
                }
				Map configMap = new HashMap();
				configMap.put("activity", activity);
				configMap.put("class", className);
				// A repeated number replaces the earlier entry.
				typeConfigs.put(type, configMap);
            }
		} catch (Exception e) {
			throw sneakyThrow(new Exception("加载列表类型配置文件出现异常!", e));
		} finally {
			if (in != null) {
				// Errors on close are ignored so they cannot hide the result or a parse error.
				try {
					in.close();
				} catch (Exception e) {
				}
			}
		}
    }
    
    /**
	 * 根据列表类型获取页面类
	 */
	public static Class getActivityClass(Context context, String listType)
	{
		if(typeConfigs == null || typeConfigs.size() == 0) {
			loadConfig(context);
		}
		try {
			Map config = (Map) typeConfigs.get(listType);
			if (config == null || config.size() == 0) {
				return Class.forName("com.calbedor.scga.SingleListActivity");
			} else {
				String activity = (String) config.get("activity");
				if(TextUtils2.isBlank(activity)) {
					return Class.forName("com.calbedor.scga.SingleListActivity");
				}
				return Class.forName(activity);
			}
		} catch (Exception e) {
			throw sneakyThrow(new Exception("根据类型获取页面类出现异常！", e));
		}
	}

	// 不声明即抛出受检异常
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		throw (T) thrown;
	}

    /**
     * Keyed by type string; each value is a map with the keys "activity" and "class".
     */
    public static Map typeConfigs = new HashMap();
}
