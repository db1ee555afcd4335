/*
 * Requests one page of comments for an article and saves the raw XML reply in the comments
 * directory as <newsId>_comments.xml. It then parses that file back and turns each element under
 * the root into a StatusInfo. fetchComments drives the flow, parseXmlFile yields the root element
 * or null, and toComment copies attributes. Failures end in an empty list instead of an exception.
 */
package com.calbedor.channel;

import com.calbedor.listdata.StatusInfo;
import com.calbedor.util.FilePathHelper;
import com.calbedor.util.FileUtils;
import com.calbedor.util.HttpUtil;
import com.calbedor.util.TextUtils2;
import com.calbedor.util.XmlUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * <p>
 * Description:
 * <br/>读取某个文章评论列表
 */
public final class CommentFetcher {
	public final String commentsFileName = "_comments.xml";
	
	/**
	 * Copies every attribute under a lower-cased name, so StatusInfo reads the same keys whatever
	 * case the server used. Child elements and text are ignored.
	 */
	private static StatusInfo toComment(Node node) {
		//<status>
		NamedNodeMap aNodeAttrs = node.getAttributes();
		//status map data
		Map map = new HashMap();
		for(int i = 0; i < aNodeAttrs.getLength(); i++) {
			Node attrNode = aNodeAttrs.item(i);
			String sAttrKey = attrNode.getNodeName();
			String sAttrValue = attrNode.getNodeValue();
			map.put(sAttrKey.toLowerCase(), sAttrValue);
		}
		//status data
		StatusInfo status = new StatusInfo();
		status.setData(map);
		return status;
	}
	
	/**
	 * 由文档id获取评论列表
	 * @param iNewsId {@link int}文档id,用于下载评论文件时给文件命名。
	 * @param iStartPageNum {@link int}要下载的是第几页评论。
	 * @param iPageSize {@link int} 一页多少条评论。
	 * @param sData {@link String}请求参数data。
	 * @param sCommentUrl {@link String} 评论请求地址。
	 * @return {@link List} 返回当前页评论列表，失败时为空列表。
	 */
	public static List fetchComments(int iNewsId, int iStartPageNum, int iPageSize, String sData, String sCommentUrl) {
		List wcmStatusList = new ArrayList();
		Map previewParams = new HashMap();
		
		// These values are sent as GET query parameters. FromMobile and action are fixed, and
		// referer is always empty.
		previewParams.put("newsid", Integer.toString(iNewsId));
		previewParams.put("data", sData);
		previewParams.put("page", Integer.toString(iStartPageNum));
		previewParams.put("PageSize", Integer.toString(iPageSize));
		previewParams.put("FromMobile", "1");
		previewParams.put("action", "view");
		previewParams.put("referer", "");
		try {
			String sResult = HttpUtil.request(sCommentUrl, previewParams, "GET");
			// A blank reply skips both writing and parsing, which leaves the list empty.
			if (!TextUtils2.isBlank(sResult)) {
				String sCommentsDirectory = FilePathHelper.getCommentsDir();
				if (!FileUtils.exists(sCommentsDirectory))
					FileUtils.makeDirs(sCommentsDirectory);
				// The comments directory is created on first use, before the reply is written into
				// it.
				String sLocalFileName = sCommentsDirectory + File.separator
						+ iNewsId + "_comments.xml";
				// Every fetch for the same article overwrites one file, so only the most recently
				// fetched page stays on disk.
				FileUtils.writeText(sLocalFileName, sResult);
				
				Element root = parseXmlFile(sLocalFileName);
				NodeList commentNodeList;
				Node statusNode;
				if (root != null) {
					commentNodeList = root.getChildNodes();
						for (int i = 0; i < commentNodeList.getLength(); i++) {
							statusNode = commentNodeList.item(i);
							// Whitespace text and comments between status elements are skipped.
							if(!XmlUtils.isNotTextOrComment(statusNode)) continue;
							StatusInfo comment = toComment(statusNode);
							wcmStatusList.add(comment);
						}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return wcmStatusList;
	}
	
	/**
	 * Prints the trace and returns null on any I/O or parse error, which fetchComments treats as
	 * no comments.
	 */
	private static Element parseXmlFile(String sLocalFileName) {
		// 生成document对象
		DocumentBuilderFactory df;
		try {
			df = DocumentBuilderFactory.newInstance();
			DocumentBuilder builder = df.newDocumentBuilder();
			Document document = builder.parse(new File(sLocalFileName));
			// Get the root
			Element root = document.getDocumentElement();
			return root;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

}
