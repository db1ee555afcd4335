/*
 * Prepares each test: a content handler for URLConnection set once per JVM, mounted external
 * storage on every call, and a stub server process started at most once. start blocks until the
 * server prints its ready line, so the stubs can be used as soon as it returns.
 */
package com.calbedor;

import android.os.Environment;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.ContentHandler;
import java.net.Socket;
import java.net.URLConnection;

import org.robolectric.shadows.ShadowEnvironment;

/**
 * Starts the stand-in servers (stubs/server/StubServer.java) once for the test JVM, unless they
 * already listen; they stop with the JVM. Each call also mounts Robolectric's external storage, a
 * fresh folder per test, so the app's data folder starts empty: call it from @Before.
 */
public final class Stubs {
	/**
	 * Set once this JVM has started the server; after that, start returns early.
	 */
	private static Process process;

	static {
		// The factory can be set only once per JVM, and a second setting throws an Error. That
		// Error is swallowed so the class still loads.
		try {
			// As on Android, URLConnection.getContent() gives the response stream for every type
			// (the desktop JDK turns images into an ImageProducer).
			URLConnection.setContentHandlerFactory(mimeType -> new ContentHandler() {
				@Override
				public Object getContent(URLConnection connection) throws IOException {
					return connection.getInputStream();
				}
			});
		} catch (Error alreadySet) {
		}
	}

	public static synchronized void start() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// If some process already listens on the port, that server is reused and no second one is
		// started.
		if (process != null || listening()) {
			return;
		}
		String java = System.getProperty("java.home") + "/bin/java";
		process = new ProcessBuilder(java, "stubs/server/StubServer.java").redirectErrorStream(true)
				.start();
		Runtime.getRuntime().addShutdownHook(new Thread(process::destroy));
		BufferedReader out = new BufferedReader(new InputStreamReader(process.getInputStream()));
		String line;
		// Server output is echoed up to the ready line; if the stream ends first, start returns
		// without seeing it.
		while ((line = out.readLine()) != null && !line.contains("stubs ready")) {
			System.out.println(line);
		}
	}

	private static boolean listening() {
		// Any failure to connect counts as not listening.
		try (Socket socket = new Socket("127.0.0.1", 9000)) {
			return true;
		} catch (Exception e) {
			return false;
		}
	}
}
