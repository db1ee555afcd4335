/*
 * Robolectric tests of the data layer against the stub server. They cover ChannelManager's channel
 * tree, DocumentStore's documents, pages and neighbours, the offline flag in shared preferences,
 * LmtReader's change rule, CsConfigLoader's keys and ListTypeRegistry's fallback. Each test starts
 * the stubs first, which also mounts fresh external storage, so no cached file carries over
 * between tests.
 */
package com.calbedor.channel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import com.calbedor.Stubs;
import com.calbedor.listdata.ChannelData;
import com.calbedor.listdata.DocInfo;
import com.calbedor.listdata.ItemInfo;
import com.calbedor.listtype.HotList;
import com.calbedor.listtype.ListTypeRegistry;
import com.calbedor.listtype.NormalList;
import com.calbedor.scga.config.CsConfigLoader;
import com.calbedor.scga.config.LmtReader;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DataLoadingTest {
	private final Context context = RuntimeEnvironment.getApplication();

	@Before
	public void startStubs() throws Exception {
		Stubs.start();
	}

	@Test
	public void channelsXmlBecomesTheChannelTree() {
		ChannelManager manager = new ChannelManager(context);
		manager.loadChannels();
		List top = manager.getChannelList();
		assertEquals(4, top.size());
		ChannelData news = (ChannelData) top.get(0);
		assertEquals("要闻", news.getName());
		assertEquals("0", news.getType());
		ChannelData child = manager.getChannel(1142);
		assertEquals(114, child.getParentId());
		// The channel directory nests the ids of its ancestors, top level first: 1142 under 114
		// under 1.
		assertTrue(manager.getChannelDir(1142).endsWith("/1/114/1142"));
		// 子栏目不在channels.xml中时从栏目目录下载
		List remote = manager.getChildren(115);
		assertEquals(1151, ((ChannelData) remote.get(0)).getId());
	}

	@Test
	public void documentReadsPropertiesAndAttachments() throws Exception {
		DocInfo doc = new DocumentStore(context).loadDocument(101, 1003,
				"http://www.portal.example:9000/pub/mobile/c101/1003.xml", false);
		assertTrue(doc.getTitle().length() > 0);
		// The body keeps its line breaks when read from the XML.
		assertTrue(((String) doc.getData().get("dochtmlcon")).contains("\n"));
		List attachments = doc.getAttachmentList();
		assertEquals("10", ((ItemInfo) attachments.get(attachments.size() - 1)).getType());
	}

	@Test
	public void documentListsArePagedUntilTheLastPage() {
		DocumentStore store = new DocumentStore(context);
		// Page 0 of channel 101 holds ten documents and page 1, the last, holds three. Asking past
		// the last page throws with the load-failure message instead of returning an empty list.
		assertEquals(10, store.loadDocuments(101, 0, 2).size());
		assertEquals(3, store.loadDocuments(101, 1, 1).size());
		try {
			store.loadDocuments(101, 2, 1);
			throw new AssertionError("page 2 does not exist");
		} catch (Exception e) {
			assertEquals("加载数据失败！", e.getMessage());
		}
	}

	@Test
	public void neighbourLookupEndsAfterTheLastPage() {
		DocumentStore store = new DocumentStore(context);
		// page 0 ends with 1010, page 1 (the last) holds 1011 to 1013
		assertEquals(1011, store.findNextDocument(1010, 101).getId());
		// 1013 is the last document on the last page, so it has no next one. An id found on no
		// page has no previous one.
		assertNull(store.findNextDocument(1013, 101));
		assertNull(store.findPreviousDocument(9999, 101));
	}

	@Test
	public void channelsFailedOfflineAreLoadedAgainOnline() {
		ChannelManager manager = new ChannelManager(context);
		// The offline flag is a string in the wcmsettings preferences. With it set to 1 and no
		// channel file cached, loading channels throws.
		context.getSharedPreferences("wcmsettings", Context.MODE_PRIVATE).edit().putString("offline", "1").commit();
		try {
			manager.loadChannels();
			throw new AssertionError("no channel file offline");
		} catch (Exception e) {
			assertEquals("没有获取到栏目信息文件！", e.getMessage());
		}
		context.getSharedPreferences("wcmsettings", Context.MODE_PRIVATE).edit().putString("offline", "0").commit();
		// Once back online, getChannelList alone, with no new loadChannels call, yields the four
		// top channels.
		assertEquals(4, manager.getChannelList().size());
	}

	@Test
	public void lmtChangeRules() {
		// An empty old value with a new one counts as changed, and so does a null new value. The
		// comparison ignores case, so abc and ABC count as equal.
		assertTrue(LmtReader.isChanged("", "1"));
		assertTrue(LmtReader.isChanged("1", null));
		assertFalse(LmtReader.isChanged("abc", "ABC"));
		assertTrue(LmtReader.isChanged("1", "2"));
	}

	@Test
	public void clientConfigIsReadByKey() throws Exception {
		assertEquals("资讯在线", CsConfigLoader.getValue(context, "appname"));
		assertEquals("1000000001", CsConfigLoader.getValue(context, "WOUID"));
	}

	@Test
	public void unknownListTypeFallsBackToNormalList() {
		// An unregistered type code gives a NormalList, not null or an exception.
		assertTrue(ListTypeRegistry.createList(context, "999") instanceof NormalList);
		assertTrue(ListTypeRegistry.createList(context, "7") instanceof HotList);
	}
}
