/*
 * Fetches, caches and walks per-channel article lists and single articles, all stored as XML in
 * the channel directory that ChannelManager supplies. loadDocuments decides for each page whether
 * to download, parses the file into ArticleInfo items and keeps them in documentCache by channel
 * id and page. findPreviousDocument and findNextDocument walk those pages in order. loadDocument
 * fetches one article, refreshing it by age and change time, and reads its properties and
 * attachments into a DocInfo. clearCache and deleteOldVersions remove files, and deleteOldVersions
 * also evicts cached pages.
 */
package com.calbedor.channel;

import android.content.Context;

import com.calbedor.listdata.ArticleInfo;
import com.calbedor.listdata.DocInfo;
import com.calbedor.listdata.ItemInfo;
import com.calbedor.scga.config.LmtReader;
import com.calbedor.scga.config.WcmSettings;
import com.calbedor.util.AppUtils;
import com.calbedor.util.FilePathHelper;
import com.calbedor.util.FileUtils;
import com.calbedor.util.HttpUtil;
import com.calbedor.util.TextUtils2;
import com.calbedor.util.XmlUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import lombok.SneakyThrows;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * <p>
 * Description: 文档管理模块
 * <br/>用多页文件形式存储文档列表文件，从服务器下载指定页
 * <br/>1) 提供获取某一页的文档列表
 * <br/>a) 从本地获取，如果本地没有，则从服务器下载
 * <br/>b) 每页文件名如下：【栏目id】.documents_【页码】.xml，第0页为“【栏目id】.documents.xml”。
 * <br/>2) 提供获取某一个具体文档，是从文档列表中元素，单独下载出来文档。
 * <br/>下载以后把文件存为【栏目目录】/【文档id】.xml
 */
public final class DocumentStore {
	
	/** 文档列表：缓存Map 
	 * <br/>key为栏目id，value为<code>Map</code>的文档列表。
	 * <br/>这里的value <code>Map</code>的key为页码（int），value为<code>List</code>的文档列表。
	 */
	private Map documentCache = new HashMap(); 
	
	/**
	 * Used for offline and connectivity checks, and to create the ChannelManager instances that
	 * supply directories and URLs.
	 */
	private Context context = null;
    /** 获取online默认5分钟，超过页面需刷新 */
    private final int freshMillis = 5 * 60 * 1000;
    /** 文档默认保存时间1周 */
    private final int expireMillis = 7 * 24 * 60 * 60 * 1000;
	
	public DocumentStore(Context context) {
		this.context = context;
	}
	
	/**
	 * Builds one list item from an element's attributes only, under lower-cased names; nested
	 * elements are not read.
	 */
	private static ArticleInfo toDocumentItem(Node node) {
		//get attributes
		NamedNodeMap aNodeAttrs = node.getAttributes();
		Map map = new HashMap();
		for(int i = 0; i < aNodeAttrs.getLength(); i++) {
			Node attrNode = aNodeAttrs.item(i);
			String sAttrKey = attrNode.getNodeName();
			String sAttrValue = attrNode.getNodeValue();
			map.put(sAttrKey.toLowerCase(), sAttrValue);
		}
		ArticleInfo doc = new ArticleInfo();
		doc.setData(map);
		return doc;
	}
	
	/**
	 * 解析文档列表文件，生成文档列表。
	 * @param fileName 文档列表文件路径
	 * @return 文档列表
	 * @throws IOException
	 */
	public static List parseItemList(String fileName) throws IOException, ParserConfigurationException, SAXException {
		// Parses the same way loadDocuments does, but from any path and without download or
		// caching.
		List documents = new ArrayList();
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		DocumentBuilder builder = factory.newDocumentBuilder();
		Document document = builder.parse(new File(fileName));
		NodeList nodes = document.getDocumentElement().getChildNodes();
		for(int i = 0; i < nodes.getLength(); i++) {
			Node node = nodes.item(i);
			if(!XmlUtils.isNotTextOrComment(node)) continue;
			ArticleInfo article = toDocumentItem(node);
			documents.add(article);
		}
		return documents;
	}
	
	private static void readProperties(DocInfo doc, Element root) {
		
		// getElementsByTagName searches all descendants, so only the first property element found
		// anywhere under root is read, and the file must contain one. Each element child's
		// lower-cased name maps to its text.
		NodeList attributeNodes = root.getElementsByTagName("property").item(0).getChildNodes();
		//将<property>下各节点的内容放入一个<code>Map</code>中
		Map docData = new HashMap();
		for(int i = 0; i < attributeNodes.getLength(); i++) {
			Node node = attributeNodes.item(i);
			if(!XmlUtils.isNotTextOrComment(node)) {
				continue;
			}
			String name = node.getNodeName();
			String value = XmlUtils.getElementText((Element) node);
			docData.put(name.toLowerCase(), value);
		}
		doc.setData(docData);
		
	}
	
	private void cleanDirectory(File directory, int channelId) {
		// listFiles also returns null when the path is not a readable directory, for example after
		// deleteDir below has already removed it.
		final File[] files = directory.listFiles();
		if (files == null) { // null if security restricted
			return;
		}
		for (int i = 0; i < files.length; i++) {
			final File file = files[i];
			// For any channel id other than 1, everything is removed: subdirectories through
			// deleteDir and every file. For channel 1, directories are kept, and only files older
			// than expireMillis (7 × 24 × 60 × 60 × 1000 = 604,800,000 ms, one week) are deleted.
			if (file.isDirectory()) {
				if(channelId != 1) {
					FileUtils.deleteDir(file);
				}
				cleanDirectory(file, channelId);
			} else {
				if(channelId != 1 || (System.currentTimeMillis() - file.lastModified()) > expireMillis) {
					file.delete();
				}
			}	
		}
	}
	
	/** 删除老版本文档列表
	 * 
	 * @param sChannelFodlerPath 栏目路径
	 * @param channelID 栏目ID
	 */
	private void deleteOldVersions(String sChannelFodlerPath, int channelID) {
		// Starts at page 1 because page 0, just downloaded by loadDocuments, must survive.
		// Deletion stops at the first missing page file. With pages 1 and 2 on disk and page 3
		// absent, pages 1 and 2 are deleted and their cache entries dropped.
		int documentIndex = 1;
		String sFileName = sChannelFodlerPath + File.separator + channelID + ".documents_" + documentIndex + ".xml";
		//获取文档列表缓存
		Map caches = (HashMap) documentCache.get(channelID);
		//文档列表以.documents_{1...N}.xml形式存在，删除本地文档列表
		while(FileUtils.exists(sFileName)) {
			//删除老的本地文档列表
			FileUtils.delete(sFileName);
			//删除文档列表缓存中页码号为documentIndex的
			if (caches != null) 
				caches.remove(new Integer(documentIndex));
			documentIndex++;
			sFileName = sChannelFodlerPath + File.separator + channelID + ".documents_" + documentIndex + ".xml";
		}
	}
	
	/**
	 * <p>解读文档附件元素，从<as>节点。
	 * @param doc
	 * @param root
	 */
	private static void readAttachments(DocInfo doc, Element root) {
		// Only the first as element under root is read. A document without one leaves the
		// attachment list unset.
		NodeList attachmentsPropertyNodes = root.getElementsByTagName("as");
		if(attachmentsPropertyNodes == null || attachmentsPropertyNodes.getLength() == 0) return;
		
		NodeList attachmentsAttrNodes = attachmentsPropertyNodes.item(0).getChildNodes();
		List attachments = new ArrayList();
		
		// Each element child of that element becomes an ItemInfo built from its lower-cased
		// attributes.
		for(int i = 0; i < attachmentsAttrNodes.getLength(); i++) {
			Node attrNode = attachmentsAttrNodes.item(i);
			if(!XmlUtils.isNotTextOrComment(attrNode)) continue;
			NamedNodeMap aNodeAttrs = attrNode.getAttributes();
			ItemInfo item = new ItemInfo();
			Map map = new HashMap();
			for(int j = 0; j < aNodeAttrs.getLength(); j++) {
				Node childAttrNode = aNodeAttrs.item(j);
				if(!XmlUtils.isNotTextOrComment(childAttrNode)) continue;
				String sAttrKey = childAttrNode.getNodeName();
				String sAttrValue = childAttrNode.getNodeValue();
				map.put(sAttrKey.toLowerCase(), sAttrValue);
			}
			item.setData(map);
			attachments.add(item);
		}
		doc.setAttachmentList(attachments);
	}
	
	/**加载指定的文档
	 * 
	 * @param channelid 栏目id
	 * @param itemid 文档id
	 * @param url 文档的URL
	 * @param isRefresh 是否强制刷新
	 * @return {@link DocInfo}文档对象
	 * @throws IOException
	 * @throws ParserConfigurationException
	 * @throws SAXException
	 */
	public final DocInfo loadDocument(int channelid, int itemid, String url, boolean isRefresh) throws IOException,
			ParserConfigurationException, SAXException {
		//保存路径
		String sChannelFolderPath = new ChannelManager(this.context).getChannelDir(channelid);
        // The article is stored as <itemid>.xml in the channel directory, and its saved change
        // time as <itemid>_lmt.txt beside it.
        String sLocalPath = sChannelFolderPath + File.separator + itemid + ".xml";
        boolean needDownload = false;
        // 判断是否需要下载最新文件
		if(!WcmSettings.isOffline(this.context) && AppUtils.isNetworkConnected(this.context)) {
			//更新信息文件 ，文档id+_lmt.txt
			String updateInfoPath = sChannelFolderPath + File.separator + itemid + "_lmt.txt";
			//服务器更新信息
			String serverTime = "";
			// A missing file forces a download. An existing file younger than freshMillis (5 × 60
			// × 1000 = 300,000 ms) is used as it is. An older one is downloaded only if the
			// server's change time for url differs from the saved one. Example: a file written 3
			// minutes ago is reused with no server call.
			if(!FileUtils.exists(sLocalPath)) {
				needDownload = true;
			}
			if(!needDownload) {
				long fileTime = new File(sLocalPath).lastModified(); 
				if((System.currentTimeMillis() - fileTime) > freshMillis) 
					needDownload = true;
				if(needDownload) {
					String localTime = LmtReader.readTextFile(updateInfoPath);
					serverTime = LmtReader.readLmtOfFile(url);
					needDownload = LmtReader.isChanged(localTime, serverTime);
				}			
			}
			try {
				// isRefresh forces a download even for a fresh file. serverTime stays empty unless
				// the change time was queried, so an empty value is saved after a download caused
				// by a missing file or a refresh.
				if((isRefresh || needDownload) && HttpUtil.download(url, sLocalPath)) {
					FileUtils.writeText(updateInfoPath, serverTime);
				}
			} catch (Exception e) {
				// 忽略错误并使用本地数据，可能离线
			}
		}
		DocInfo document;
		// Offline, or after a failed download, any local copy is parsed. null is returned only
		// when no file exists at all.
		if (!FileUtils.exists(sLocalPath)) {
			document = null;
		} else {
			document = new DocInfo();
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			DocumentBuilder builder;
			builder = factory.newDocumentBuilder();
			//Document
			Document doc = null;
			doc = builder.parse(new File(sLocalPath));
			//root
			Element root = doc.getDocumentElement();
			// 读取文档内容参数都存放在<property>标签中
			readProperties(document, root);
			
			readAttachments(document, root);
		}
		return document;
	}
	
	/**
	 * 查找当前文章列表的上一条文档
	 * @param id
	 * @param channelID
	 * @return
	 */
	public final ArticleInfo findPreviousDocument(int id, int channelID) {
		boolean located = false;
		int pageIndex = 0;
		ArticleInfo ret = null;
		List list;
		// Pages are scanned from 0 through the cache-first loadDocuments until the id is found. A
		// load failure past page 0 means the list ended without a match, so null is returned; a
		// failure at page 0 is rethrown.
		while(true) {
			try {
				list = loadDocuments(channelID, pageIndex, 1);
			} catch (Exception e) {
				// 最后一页之后没有文档列表，没有找到该文档
				if (pageIndex > 0) return null;
				throw e;
			}
			for(int i = 0; i < list.size(); i++) {
				if(id == ((ArticleInfo) list.get(i)).getId()) {
					// 有上一篇
					if(i != 0) {
						ret = (ArticleInfo) list.get(i - 1);
						located = true;//break outside loop!
						break;//break out "i".
					} else if(pageIndex == 0) {
						// 第一条
						located = true;//没有上一篇，外层循环也结束
						break;//break out "i".
					} else {
						//不在第一页时，取上一页的最后一条
						List lastListItems = loadDocuments(channelID, pageIndex - 1, 1);
						if(lastListItems.size() > 0) {
							ret = (ArticleInfo) lastListItems.get(lastListItems.size() - 1);
							located = true;
						}
					}
				}
			}
			if(located) break;
			pageIndex++;
		}
		return ret;
	}
	
	/**加载所有文档列表
	 * 
	 * @param channelid 文档所属栏目id
	 * @param page 文档页码
	 * @param cacheable 为1时优先使用缓存文档；为2时默认页按LMT检查更新
	 * @return List
	 * @throws Exception
	 */
	@SneakyThrows
	public final List loadDocuments(int channelid, int page, int cacheable) {		
		// With cacheable 1, a page already in the cache is returned with no disk or network check.
		// Any other value always re-reads the file.
		List documents = null;
		// 使用缓存时，缓存中有则直接返回
		if (cacheable == 1) {
			//保存文档列表map
			if(!documentCache.containsKey(channelid))
				documents = null;
			else 
				documents = (List) ((Map) documentCache.get(channelid)).get(page);
			if (documents != null) {
				return documents;
			}
		}
		//文档列表 
		String sDocumentFileName = channelid + ".documents" + (page > 0 ? "_" + page : "") + ".xml";
		// Page 0 is named <id>.documents.xml and page n is named <id>.documents_n.xml; for
		// example, page 3 of channel 12 is 12.documents_3.xml.
		ChannelManager manager = new ChannelManager(this.context);
		//栏目所在路径
		String sLocalFolderPath = manager.getChannelDir(channelid);
		//文档所在路径
		String sLocalXmlPath = sLocalFolderPath + File.separator + sDocumentFileName;
		// 下载文件 True为需要从服务器更新
		boolean needDownload = false;
		
		// 默认页通过LMT（变更时间）判定文档列表是否保持最新
		String serverTime = "";
		// Only cacheable 2 on page 0 asks the server whether the channel changed, comparing with
		// lmt.txt in the channel directory. Every other page or cacheable value downloads only
		// when the local file is missing, and nothing is downloaded offline.
		if (!WcmSettings.isOffline(this.context) && AppUtils.isNetworkConnected(this.context)) {
			// 判别栏目的变化
			if(cacheable == 2 && page == 0) {
				String localTime = LmtReader.readTextFile(sLocalFolderPath + File.separator + "lmt.txt");
				serverTime = LmtReader.readLmtById(this.context, channelid);
				needDownload = LmtReader.isChanged(localTime, serverTime);
			} 
			if(!needDownload && !FileUtils.exists(sLocalXmlPath)) {
				needDownload = true;
			}
		} else {
			needDownload = false;
		}
		
		// 下载更新本地文档列表
		if(needDownload) {
			// 根路径下文档模板路径
			String url = "documents" + (page > 0 ? "_" + page : "") + ".xml";
			//栏目地址
			String sCurrentChannelRoot = manager.getChannelUrl(channelid);
			// 栏目地址+文档文件路径
			url = TextUtils2.appendSuffix(sCurrentChannelRoot, File.separator) + url;
			// Download errors are swallowed; the existence check below decides whether an older
			// file can still be used.
			try {
				//文档下载
				boolean downloadSuccess = HttpUtil.download(url, sLocalXmlPath);
				// 下载成功后，服务器更新时间为空则重新读取
				if (downloadSuccess) {
					// If the change time was not queried above, it is fetched now, so lmt.txt
					// always receives a server value after a page-0 download.
					String updateTime = TextUtils2.isBlank(serverTime) ? LmtReader.readLmtById(this.context, channelid) : serverTime;
					// 对默认页进行LMT更新（变更时间）
					if(page == 0) {
						// A new first page invalidates pages 1 and up, on disk and in the cache,
						// so they are fetched again to match the new list.
						FileUtils.writeText(sLocalFolderPath + File.separator + "lmt.txt", updateTime);
						// 删除本地老版本文档列表
						deleteOldVersions(sLocalFolderPath, channelid);
					}
				}
			} catch (Exception e) {}
		}
		if (!FileUtils.exists(sLocalXmlPath)) {
			// @SneakyThrows lets this checked exception leave without a throws clause. The find
			// methods rely on it to detect that the list has ended.
			throw new Exception("加载数据失败！");
		}
		Map map = (Map) this.documentCache.get(channelid);
		if (map == null) {
			map = new HashMap();			
			this.documentCache.put(channelid, map);
		}
		
		documents = new ArrayList();
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		DocumentBuilder builder;
		Document doc;
		builder = factory.newDocumentBuilder();
		doc = builder.parse(new File(sLocalXmlPath));
		Element root = doc.getDocumentElement();
		NodeList nodes = root.getChildNodes();
		for(int i = 0; i < nodes.getLength(); i++) {
			Node node = nodes.item(i);
			if(!XmlUtils.isNotTextOrComment(node)) continue;
			ArticleInfo article = toDocumentItem(node);
			documents.add(article);
		}
		// Each parse replaces the cached list for this page.
		map.put(new Integer(page), documents);
		return documents;
	}
	
	/**清除所有缓存文件
	 * 
	 * @param channelID
	 */
	public final void clearCache(int channelID){
		// The whole base directory is cleaned, not only this channel's folder. channelID only
		// chooses between deleting everything and deleting files older than a week.
		String sSavePath = FilePathHelper.getBaseDir();
		cleanDirectory(new File(sSavePath), channelID);
	}
	
	/**
	 * Scans pages from 0 through the cache-first loadDocuments. When the id is found before the
	 * end of a page, the following item is returned at once. When it is the last item, located is
	 * set and the next pass loads the following page, whose first item is returned if the page is
	 * not empty. An empty page, or a load failure past page 0, gives null.
	 */
	public final ArticleInfo findNextDocument(int id, int channelID) {
		boolean located = false;
		boolean hasNext = false;
		ArticleInfo ret = null;
		int pageIndex = 0;
		List list;
		while(true) {
			try {
				list = loadDocuments(channelID, pageIndex, 1);
			} catch (Exception e) {
				// 最后一页之后没有文档列表，没有下一篇
				if (pageIndex > 0) return null;
				throw e;
			}
			if(list.size() == 0) return null;
			if(located == true) break;
			for(int i = 0; i < list.size(); i++) {
				if(id == ((ArticleInfo) list.get(i)).getId()) {
					if(i < list.size() - 1) {
						ret = (ArticleInfo) list.get(i + 1);
						located = true;
						hasNext = true;
					} else located = true;
				}
			}
			if(hasNext) return ret;
			pageIndex++;
		}
		// 当前页最后一条，取下一页的第一条
		ret = (ArticleInfo) list.get(0);
		return ret;
	}
	
}
