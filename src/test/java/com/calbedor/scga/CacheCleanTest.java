/*
 * Tests ClearCacheDataService and its CacheCleanRunnable. Creating the service must start a thread
 * running the runnable. The private isCacheExpired is then called by reflection against the
 * service's last-clear file, and DocumentStore.clearCache runs directly on a cached folder.
 */
package com.calbedor.scga;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.calbedor.Stubs;
import com.calbedor.channel.DocumentStore;
import com.calbedor.util.FilePathHelper;
import com.calbedor.util.FileUtils;

import java.io.File;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.Date;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * CacheCleanRunnable sleeps ten minutes before each check, so its pass is taken here step by step:
 * the once-a-day check it makes, then the clean it runs.
 */
@RunWith(RobolectricTestRunner.class)
public class CacheCleanTest {

	@Before
	public void startStubs() throws Exception {
		Stubs.start();
	}

	@Test
	public void cleanDeletesOldFilesKeepsNewOnesAtMostOnceADay() throws Exception {
		ClearCacheDataService service = Robolectric.buildService(ClearCacheDataService.class).create().get();
		boolean running = false;
		// Polls up to 100 times, 20 ms apart (about 2 s), for any thread whose stack has a
		// CacheCleanRunnable frame.
		for (int i = 0; i < 100 && !running; i++) {
			Thread.sleep(20);
			running = Thread.getAllStackTraces().values().stream().anyMatch(stack -> Arrays.stream(stack)
					.anyMatch(f -> f.getClassName().equals(CacheCleanRunnable.class.getName())));
		}
		assertTrue(running);

		Method expired = CacheCleanRunnable.class.getDeclaredMethod("isCacheExpired", String.class);
		expired.setAccessible(true);
		CacheCleanRunnable runnable = new CacheCleanRunnable(service);
		String check = FilePathHelper.getBaseDir() + File.separator + service.lastClearTimeFileName;
		// With no last-clear file yet, the cache counts as expired.
		assertTrue((Boolean) expired.invoke(runnable, check));
		// A clear 23 hours ago is within the day and one 25 hours ago is past it, so the limit
		// lies between the two. The time is written with the service's own dateFormat so that
		// isCacheExpired can parse it.
		FileUtils.writeText(check, service.dateFormat.format(new Date(System.currentTimeMillis() - 23 * 3600000L)));
		assertFalse((Boolean) expired.invoke(runnable, check));
		FileUtils.writeText(check, service.dateFormat.format(new Date(System.currentTimeMillis() - 25 * 3600000L)));
		assertTrue((Boolean) expired.invoke(runnable, check));

		File old = new File(FilePathHelper.getBaseDir(), "1/101/old.xml");
		File fresh = new File(FilePathHelper.getBaseDir(), "1/101/new.xml");
		FileUtils.writeText(old.getPath(), "old");
		FileUtils.writeText(fresh.getPath(), "new");
		// Back-dated eight days. clearCache for channel 1 reaches the nested 1/101 folder, removes
		// this file and keeps the one just written.
		old.setLastModified(System.currentTimeMillis() - 8 * 24 * 3600000L);
		new DocumentStore(service).clearCache(1);
		assertFalse(old.exists());
		assertTrue(fresh.exists());
	}
}
