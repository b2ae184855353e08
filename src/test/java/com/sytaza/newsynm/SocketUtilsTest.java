/*
 * Checks socket_utils' two fetchers against StubHttpServer on loopback port 80, which serves files
 * from a temporary folder, and also with no server running. Without a server, http2socket_Quick
 * lets the ConnectException out, while http2socket returns null.
 */
package com.sytaza.newsynm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import com.sytaza.newsynm.stubs.StubHttpServer;

import java.io.File;
import java.net.ConnectException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SocketUtilsTest {

	private static final String TEXT = "오늘의 뉴스";
	private static final String URL = "http://newsapp.example/m/news.txt";

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Before
	public void pointAtThisMachine() throws Exception {
		// This is the loopback address that the stub binds to; because the field is static, it
		// stays set for later tests in the same JVM.
		socket_utils.HTTP_SERVER_IP = "127.0.0.1";
		// The file goes under folder/m so that the stub maps the URL path /m/news.txt onto it.
		File m = folder.newFolder("m");
		Files.write(new File(m, "news.txt").toPath(), TEXT.getBytes(StandardCharsets.UTF_8));
	}

	// 10
	@Test
	public void quickReturnsServedText() throws Exception {
		try (StubHttpServer server = new StubHttpServer("127.0.0.1", 80, folder.getRoot())) {
			assertEquals(TEXT, socket_utils.http2socket_Quick(URL));
		}
	}

	// 11
	@Test
	public void http2socketReturnsServedText() throws Exception {
		try (StubHttpServer server = new StubHttpServer("127.0.0.1", 80, folder.getRoot())) {
			assertEquals(TEXT, socket_utils.http2socket(URL));
		}
	}

	// 10, 11: 서버가 없을 때
	@Test
	public void withoutServerQuickThrowsAndHttp2socketGivesNull() throws Exception {
		try {
			socket_utils.http2socket_Quick(URL);
			fail();
		} catch (ConnectException expected) {
		}
		assertNull(socket_utils.http2socket(URL));
	}
}
