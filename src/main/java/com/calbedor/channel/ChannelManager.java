/*
 * Keeps a process-wide channel tree, built from a channels.xml file in the base directory, and
 * answers lookups by channel id. The file is downloaded again only when the lmt.txt value stored
 * locally differs from the server's. Every public getter calls loadChannels while the static list
 * or map is still null, so the first lookup may block on network and parsing. The static
 * channelList holds the top-level channels, and channelMap indexes every parsed channel by id.
 * getChildren later grafts children, parsed from a per-channel channels.xml, into the same tree
 * and map. Channel directories on disk follow the chain of parent ids.
 */
package com.calbedor.channel;

import android.content.Context;

import com.calbedor.listdata.ChannelData;
import com.calbedor.scga.config.LmtReader;
import com.calbedor.scga.config.WcmSettings;
import com.calbedor.util.AppUtils;
import com.calbedor.util.FilePathHelper;
import com.calbedor.util.FileUtils;
import com.calbedor.util.HttpUtil;
import com.calbedor.util.LogUtils;
import com.calbedor.util.TextUtils2;
import com.calbedor.util.XmlUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import lombok.SneakyThrows;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * <p>
 * Description:
 *	<br/>获得所有栏目信息
 */
public final class ChannelManager {

	/**
	 * Used only for the offline and connectivity checks before any download.
	 */
	private Context context = null;

	/** 栏目列表（顶级栏目） */
	private static List channelList = null;
	/** 栏目Map：key为栏目id，value为<code>ChannelData</code>
	 * <br/><code>ChannelData</code>中的属性请参看{@link ChannelData}。
	 */
	private static Map channelMap = null;
	
	public ChannelManager(Context context) {
		this.context = context;
	}
	
	/** 按栏目id，构建栏目相对路径（逐级加上父栏目id）
	 */
	private String buildPath(int id, String path) {
		// Prepends one ancestor id per recursive call until it reaches a channel with no positive
		// parent id, or an unknown id. Example: channel 12 has parent 5, and channel 5 has parent
		// id 0. buildPath(12, "12") becomes buildPath(5, "5/12"), which returns "5/12". Calling
		// getChannel here may load the whole channel tree first.
		ChannelData channelInfo = getChannel(id);
		int parentId = -1;
		if(channelInfo != null) parentId = channelInfo.getParentId();
		if(parentId > 0) {
			String sTemp = parentId + File.separator + path;
			return buildPath(parentId, sTemp);
		}
		return path;
	}
	
	/**
	 * 解析节点下的栏目，子栏目在<cs>节点中时递归解析
	 * @param parent 父栏目，为null时加入顶级栏目列表
	 * @param node 栏目节点
	 */
	private void parseChannels(ChannelData parent, Node node) {
		// list stays null at the top level, where results go straight into the static channelList.
		// In a nested call it becomes the parent's complete item list and replaces whatever items
		// the parent had.
		List list = null;
		if(parent != null) list = new ArrayList();
		NodeList subChannelNodeList = node.getChildNodes();
		for(int i = 0; i < subChannelNodeList.getLength(); i++) {
			Node subNode = subChannelNodeList.item(i);
			// Only element children become channels; whitespace text and comments between them are
			// skipped.
			if(!XmlUtils.isNotTextOrComment(subNode)) continue;
			NamedNodeMap aNodeAttrs = subNode.getAttributes();
			Map map = new HashMap();
			// An element without an id attribute keeps id 0 and is still registered under key 0. A
			// non-numeric id makes parseInt throw NumberFormatException, which ends the whole
			// parse.
			int id = 0;
			for(int j = 0; j < aNodeAttrs.getLength(); j++) {
				Node attrNode = aNodeAttrs.item(j);
				String sAttrKey = attrNode.getNodeName();
				String sAttrValue = attrNode.getNodeValue();
				if ("id".equalsIgnoreCase(sAttrKey)) {
					id = Integer.parseInt(sAttrValue);
				}
				// Attribute names are lower-cased so ChannelData sees the same keys whatever case
				// the XML used; the id match above also ignores case.
				map.put(sAttrKey.toLowerCase(), sAttrValue);
			}
			ChannelData channel = new ChannelData();
			channel.setData(map);
			NodeList children = subNode.getChildNodes();
			Node csNode = null;
			// Looks for the first element child named cs, in any case. csNode is reset to null
			// after each child that does not match, so it is non-null after the loop only when a
			// match was found.
			for(int j = 0; j < children.getLength(); j++) {
				csNode = children.item(j);
				if(XmlUtils.isNotTextOrComment(csNode) && "cs".equalsIgnoreCase(csNode.getNodeName())) break;
				csNode = null;
			}
			// Descendants are parsed before this channel is attached, so its whole subtree is
			// already in channelMap and in its items when it is added.
			if(csNode != null) {
				parseChannels(channel, csNode);
			}
			if(parent == null) {
				channelList.add(channel);
			} else {
				// Children record their parent's getId() value, which buildPath later follows to
				// build the nested directory.
				channel.setParentId(parent.getId());
				list.add(channel);
			}
			// Channels at every depth are indexed here. A repeated id overwrites the earlier
			// entry, so a lookup returns the channel parsed last.
			channelMap.put(id, channel);
		}
		if(parent != null) {
			parent.setItems(list);
		}
	}
	
	/**按栏目id，获取栏目保存目录
	 * @param id 栏目id
	 * @return 栏目保存目录
	 */
	public final String getChannelDir(int id) {
		// Makes sure the tree is loaded so buildPath can resolve parents. With base directory B
		// and the example above, getChannelDir(12) returns B/5/12.
		if (channelList == null) loadChannels();
		String sRelativePath = String.valueOf(id);
		String sRealPath = FilePathHelper.getBaseDir() + File.separator + buildPath(id, sRelativePath);
		return sRealPath;
	}
	
	/** 下载栏目图片（icon）到本地
	 * @param channel 栏目数据
	 * @return 下载后本地存储路径
	 */
	public final String cacheFile(ChannelData channel) {
		// 图片
		String sRelativePath = channel.getIcon();
		String sRealPath = "";
		// A blank icon returns an empty string, with no directory lookup and no download.
		if(TextUtils2.isBlank(sRelativePath)) {
			return "";
		}
		// The local copy keeps the icon's file name inside the channel directory, so two icons
		// with the same file name in one channel share one local file.
		String sPicName = FileUtils.getFileName(sRelativePath);
		String sSavePath = getChannelDir(channel.getId());
		sRealPath = sSavePath + File.separator + sPicName;
		// The download is skipped when offline, when disconnected or when the file already exists,
		// and any failure is swallowed. The returned path may therefore name a file that does not
		// exist yet.
		try {
			// 如果栏目保存目录下面不存在该栏目图片
			if (!WcmSettings.isOffline(this.context) && AppUtils.isNetworkConnected(this.context)
					&& !FileUtils.exists(sRealPath)) {
				HttpUtil.download(sRelativePath, sRealPath);
			}
		} catch (Exception e) {
			//ignore it
		}
		return sRealPath;
	}
	
	/**
	 * 下载栏目信息文件channels.xml到本地并解析生成用于保存栏目信息的List和Map
	 * 
	 * @throws Exception 
	 */
	@SneakyThrows
	public final void loadChannels() {
		
		// 栏目信息文件本地存储路径
		String sLocalFileName = FilePathHelper.getBaseDir() + File.separator + "channels.xml";
		// 缺省css文件本地存储路径
		String csslocalFileName= FilePathHelper.getBaseDir() + File.separator + "default.css";
		// 缺省js文件本地存储路径
		String jslocalFileName= FilePathHelper.getBaseDir() + File.separator + "default.js";
			
		// These flags decide which of channels.xml, default.css and default.js to fetch. All three
		// stay false when offline, so only the existing local copies are used.
		boolean bDownLoadChannels = false;
		boolean bDownCss = false;
		boolean bDownJs = false;
		
		// 如果非离线状态且网络可用，下载栏目信息文件
		if (!WcmSettings.isOffline(context) && AppUtils.isNetworkConnected(context)) {
			try {
				//开始时间
				long iStartTime = System.currentTimeMillis();
				//读取服务器更新信息
				String sServerChangeTime = LmtReader.readLmt(); 
				// A missing local channels.xml always forces a download. Otherwise the lmt.txt
				// value saved in the base directory is compared with the server's through
				// LmtReader.isChanged.
				if (!FileUtils.exists(sLocalFileName)) {
					bDownLoadChannels = true;
				} else {
					//读取本地更新信息
					String sLocalTime = LmtReader.readTextFile(FilePathHelper.getBaseDir() + File.separator +"lmt.txt");
					bDownLoadChannels = LmtReader.isChanged(sLocalTime, sServerChangeTime);
				}
				long endTime = System.currentTimeMillis();
				LogUtils.logInfo("loadChannelInfo", "download lmt.txt for channels.xml:" + (endTime - iStartTime) + "ms");
				LogUtils.logInfo("loadChannelInfo", "bDownLoadChannels:" + (bDownLoadChannels ? "true" : "false"));
				//更新的本地版本不存在或则服务器版本较新
				boolean success = false;
				// A new channels.xml also forces fresh stylesheet and script files, so the three
				// stay in step.
				if(bDownLoadChannels) {
					bDownCss = true;
					bDownJs = true;
					// 从服务器下载栏目信息文件
					success = HttpUtil.download(
							"http://www.portal.example:9000/pub/mobile" + File.separator + "channels.xml", sLocalFileName);
					//如果结果正确，且更新信息不为空，写入
					if (success && !TextUtils2.isBlank(sServerChangeTime)) {
						LogUtils.logInfo("loadChannelInfo", "download success");
						// lmt.txt is written only after a successful download with a non-blank
						// server value. A failed download keeps the old value, so the next call
						// tries again.
						FileUtils.writeText(FilePathHelper.getBaseDir() + File.separator +"lmt.txt", sServerChangeTime);
						long iDownloadEndTime = System.currentTimeMillis();
						LogUtils.logInfo("download channels.xml", (iDownloadEndTime - endTime) + "ms");
					}
				} 
				// Independently of the version check, a missing css or js file is fetched again.
				if (!FileUtils.exists(csslocalFileName)) {
					bDownCss = true;
				} 
				if (!FileUtils.exists(jslocalFileName)) {
					bDownJs = true;
				} 
				if (bDownCss) {
					HttpUtil.download(
							"http://www.portal.example:9000/pub/mobile" + File.separator + "images/default.css", csslocalFileName);
				}
				if (bDownJs) {
					HttpUtil.download(
							"http://www.portal.example:9000/pub/mobile" + File.separator + "images/default.js", jslocalFileName);
					// The script is read back as UTF-8 and its {#rootpath} placeholder is replaced
					// with the Android asset URL, so the stored file already points at bundled
					// assets.
					String script = FileUtils.readFile(jslocalFileName, "utf-8");	
					script = script.replace("{#rootpath}", "file:///android_asset");
					FileUtils.writeText(jslocalFileName, script);
				}
				
			} catch (Exception e) {
				// 如果栏目信息文件已经存在，那么本次运行就用老的。
				if (!FileUtils.exists(sLocalFileName)) {
					// A network error is fatal only when no local channels.xml exists at all. When
					// an older copy exists, the error is logged only for a missing css or js file,
					// and parsing continues with the old channels file.
					throw new Exception("下载栏目信息失败！", e);
				} else {
					if(!FileUtils.exists(csslocalFileName)) {
						LogUtils.logError("Download", "下载CSS失败！"+e.getMessage());
					}
					if(!FileUtils.exists(jslocalFileName)) {
						LogUtils.logError("Download", "下载JS失败！"+e.getMessage());
					}
				}				
			}
		}
		
		// 如果栏目信息文件不存在，抛出异常
		if (!FileUtils.exists(sLocalFileName)) { 
			// @SneakyThrows lets these checked exceptions leave the method undeclared, so the
			// getters that trigger loading pass them on without a throws clause.
			throw new Exception("没有获取到栏目信息文件！"); 
		}
		
		// 读取栏目信息文件，生成栏目信息list
		long iStartParseTime = System.currentTimeMillis();
		DocumentBuilderFactory df = DocumentBuilderFactory.newInstance();
		DocumentBuilder builder = null;
		Document document = null;
			//get a builder 
			builder = df.newDocumentBuilder();
			//document
			document = builder.parse(new File(sLocalFileName));
			// Get the root
			Element root = document.getDocumentElement();
			// 读取成功后才替换栏目列表，加载失败时下次调用重新加载
			channelList = new ArrayList();
			// Both collections start empty on every reload. Children grafted in earlier by
			// getChildren are dropped, and they are parsed again on the next getChildren call for
			// their parent.
			channelMap = new HashMap();
			//<cs>
			parseChannels(null, root);
		long iEndParseTime = System.currentTimeMillis();
		LogUtils.logInfo("parse channels.xml", (iEndParseTime - iStartParseTime) + "ms");
		
	}
	
	
	
	/** 获取栏目地址
	 * <br/>由id得到栏目url
	 * @param id {@link int}栏目唯一标识符
	 * @return {@link String}url属性
	 */
	public final String getChannelUrl(int id) {
		// Returns the url attribute as ChannelData exposes it. getChildren and DocumentStore
		// append file names to this value to form download addresses.
		if (channelList == null) loadChannels();
		return getChannel(id).getUrl();
	}
	
	/** 获取所有栏目列表
	 * <br/>获取所有栏目信息 
	 * @return {@link List}
	 */
	public final List getChannelList() {
		// Returns the shared static list itself rather than a copy, so a caller that changes it
		// affects every later lookup.
		if (channelList == null) loadChannels();
		return channelList;
	}
	
	/** 根据id获取单个栏目
	 * 
	 * @param id {@link int}栏目id
	 * @return {@link ChannelData}属性请参看{@link ChannelData}
	 */
	public final ChannelData getChannel(int id) {
		// Tests channelMap rather than channelList, but loadChannels assigns both together. An id
		// that is not present returns null.
		if (channelMap == null) loadChannels();
		return (ChannelData) channelMap.get(new Integer(id));
	}
	
	/**
	 * 获取子栏目列表，必要时下载父栏目下的栏目信息文件channels.xml到本地并解析
	 * 
	 * @param parentId {@link int}父栏目id
	 * @throws Exception 
	 */
	@SneakyThrows
	public final List getChildren(int parentId) {
		// An unknown parent id throws. A parent that already has at least one item returns those
		// items, so the per-channel file is consulted only for parents with no children yet.
		ChannelData parent = getChannel(parentId);
		List list = null;
		if(parent == null) throw new Exception("没有获取到id为【" + parentId + "】的栏目！");
		LogUtils.logInfo("getChildren", "parent channelid is:" + parentId + " ,channel name: " + parent.getName());
		list = parent.getItems();
		if(list != null && list.size() > 0) {
			LogUtils.logInfo("getChildren", "children size:" + list.size());
			return list;
		}
		// 获取父栏目的相对路径
		String sSaveDirectory = TextUtils2.appendSuffix(getChannelDir(parentId), File.separator);
		// 父栏目的相对路径 +栏目信息文件名
		String sLocalFileName = sSaveDirectory + "channels.xml";
		// The per-channel channels.xml and its clmt.txt live in the parent's own directory, for
		// example B/5/12/channels.xml for channel 12. They are separate from the top-level
		// lmt.txt.
		boolean bDownLoadChannels = false;
		//开始时间
		long iStartTime = System.currentTimeMillis();
		// 如果非离线状态且网络可用，下载栏目信息文件
		if (!WcmSettings.isOffline(context) && AppUtils.isNetworkConnected(context)) {
			try {
				//读取服务器更新信息
				String sServerChangeTime = LmtReader.readCLmtById(context, parentId); 
				String sLmtFileName = sSaveDirectory+ "clmt.txt";
				//读取本地更新信息
				String sLocalTime = ""; 
				if (!FileUtils.exists(sLocalFileName)) {
					bDownLoadChannels = true;
				} else {
					sLocalTime = LmtReader.readTextFile(sLmtFileName);
					LogUtils.logInfo("ChannelService", "sLocalTime:" + sLocalTime);
					LogUtils.logInfo("ChannelService", "sServerUpdateTime:" + sServerChangeTime);
					bDownLoadChannels = LmtReader.isChanged(sLocalTime, sServerChangeTime);
				}
				//如果需要更新栏目文件 bDownLoadChannels为是
				if(bDownLoadChannels) {
					//获取栏目URL
					String sChannelURL = parent.getUrl();
					// The child list is fetched from the parent's url with channels.xml appended.
					String sURL =  sChannelURL + File.separator + "channels.xml";
					LogUtils.logInfo("getChildren", "start download channels.xml,path:" + sLocalFileName);	
					boolean success = HttpUtil.download(sURL, sLocalFileName);
					//如果成功并且服务器更新信息不为空
					if (success && !TextUtils2.isBlank(sServerChangeTime)) {
						FileUtils.writeText(sLmtFileName, sServerChangeTime);
					}
				} 
			} catch (Exception e) {
				// 如果栏目信息文件已经存在，那么本次运行就用老的。
				if (!FileUtils.exists(sLocalFileName)) {
					// As in loadChannels, an existing older file is reused when the update fails.
					throw new Exception("下载栏目信息失败！", e);
				}
			}
		}
		long iEndTime = System.currentTimeMillis();
		LogUtils.logInfo("getChildren", "download channels.xml:" + (iEndTime - iStartTime) + "ms");
		// 如果栏目信息文件不存在，抛出异常
		if (!FileUtils.exists(sLocalFileName)) { 
			throw new Exception("没有获取到栏目信息文件！"); 
		}
		//开始解析 解析开始
		DocumentBuilderFactory df = DocumentBuilderFactory.newInstance();
		DocumentBuilder builder = df.newDocumentBuilder();
		Document document = builder.parse(new File(sLocalFileName));
		Element root = document.getDocumentElement();
		// Parsing into parent replaces its items with the new children, sets their parent id and
		// registers them in the shared channelMap. getChannel and getChannelDir then work for them
		// too.
		parseChannels(parent, root);
		LogUtils.logInfo("getChildren", "parse channels.xml :" + (System.currentTimeMillis() - iEndTime) + "ms");
		LogUtils.logInfo("getChildren", "data size: " + parent.getItems().size());
		// An empty child file yields an empty list, so the next call checks the file and the
		// network again.
		list = parent.getItems();
		return list;
	}
	
}
