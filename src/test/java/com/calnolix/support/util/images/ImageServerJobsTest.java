/*
 * Runs the image client utilities against a local image server process started from
 * stubs/ImageServer.java on the port of the configured server address, storing files under
 * target/images-store. Uploads are checked byte for byte by reading the stored files directly, and
 * downloads against what was uploaded. Two tests stop the server, or restart it with another
 * password, to see failures turn into null or empty results. All tests share the one process held
 * in a static field, so those tests must leave a working server behind.
 */
package com.calnolix.support.util.images;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import java.io.File;
import java.net.Socket;
import java.net.URL;
import java.nio.file.Files;
import java.util.Base64;
import java.util.Map;
import java.util.Random;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.rules.Timeout;
import org.springframework.mock.web.MockMultipartFile;
import org.springframework.util.DigestUtils;

import config.ConfigProperties;

/**
 * 图片服务器相关功能测试，测试自行启动 stubs/ImageServer.java
 */
public class ImageServerJobsTest {

	/**
	 * Relative to the working directory, so the tests run from the project root, where
	 * stubs/ImageServer.java also resolves.
	 */
	private static final File STORE = new File("target/images-store");

	/**
	 * The current server process, replaced by each restart; stopServer acts on whichever is
	 * current.
	 */
	private static Process server;

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	// 连接未释放时请求会一直阻塞
	@Rule
	public Timeout timeout = Timeout.seconds(30);

	@BeforeClass
	public static void startServer() throws Exception {
		startServer(ConfigProperties.IMAGES_SERVER_PASSWD);
	}

	private static void startServer(String passwd) throws Exception {
		// Only the port of the configured address is taken; the server binds 127.0.0.1.
		int port = new URL(ConfigProperties.IMAGES_SERVER_ADDRESS).getPort();
		// Runs the same JDK as the tests, which can launch a single source file directly.
		String java = System.getProperty("java.home") + "/bin/java";
		server = new ProcessBuilder(java, "stubs/ImageServer.java", String.valueOf(port), STORE.getPath(), passwd).inheritIO().start();
		// Polls every 200 ms for up to 60 seconds until the port accepts a connection, since start
		// returns before the server listens.
		for (long end = System.currentTimeMillis() + 60000; ; Thread.sleep(200)) {
			try (Socket s = new Socket("127.0.0.1", port)) {
				return;
			} catch (Exception e) {
				// Gives up early once the process has exited, rethrowing the last connection
				// error.
				if (System.currentTimeMillis() > end || !server.isAlive()) throw e;
			}
		}
	}

	@AfterClass
	public static void stopServer() throws Exception {
		server.destroy();
		// Waits for the process to end so a restart can bind the same port.
		server.waitFor();
	}

	private static byte[] bytes(int size) {
		byte[] b = new byte[size];
		// Seeded with the size, so each size always gives the same bytes.
		new Random(size).nextBytes(b);
		return b;
	}

	private static byte[] stored(String path) throws Exception {
		// Client paths start with /, which File(parent, child) still joins under STORE.
		return Files.readAllBytes(new File(STORE, path).toPath());
	}

	@Test
	public void uploadBase64() throws Exception {
		byte[] b = bytes(2000);
		String path = ImgClientUtil.uploadFileByString(Base64.getEncoder().encodeToString(b), "ten.png", "/jobs/ten");
		// The result is the folder joined with the given name, not the server's full URL.
		assertEquals("/jobs/ten/ten.png", path);
		assertArrayEquals(b, stored(path));
		// Blank base64 gives an empty string.
		assertEquals("", ImgClientUtil.uploadFileByString(" ", "blank.png", "/jobs/ten"));
	}

	@Test
	public void uploadMultipart() throws Exception {
		byte[] b = bytes(1500);
		MockMultipartFile file = new MockMultipartFile("file", "m.png", "image/png", b);
		String path = ImgClientUtil.uploadFileByMultipart(file, "eleven.png", "/jobs/eleven");
		assertEquals("/jobs/eleven/eleven.png", path);
		assertArrayEquals(b, stored(path));
		// No temp file named after the upload may remain in the configured local temp folder.
		assertFalse(new File(ConfigProperties.IMAGES_LOCAL_TEMP_ADDRESS, "eleven.png").exists());
		// A name leading out of the folder gives an empty string.
		assertEquals("", ImgClientUtil.uploadFileByMultipart(file, "../x.png", "/jobs/eleven"));
	}

	@Test
	public void uploadFileNamedByMd5() throws Exception {
		byte[] b = bytes(1200);
		File file = tmp.newFile("orig.png");
		Files.write(file.toPath(), b);
		// With MD5 naming on, the stored name is the hex MD5 of the content plus the original
		// extension.
		String name = DigestUtils.md5DigestAsHex(b) + ".png";

		// The result maps each stored name to its original name, stored name and full URL.
		Map<String, String> result = ImgServerUtil.uploadFile(file, "/jobs/twelve", true).get(name);
		assertEquals("orig.png", result.get("FILE_ORIGINAL_NAME"));
		assertEquals(name, result.get("FILE_NAME"));
		assertEquals(ConfigProperties.IMAGES_SERVER_ADDRESS + "/jobs/twelve/" + name, result.get("FILE_URL"));
		assertArrayEquals(b, stored("jobs/twelve/" + name));

		stopServer();
		try {
			// Restarted with a password the client does not send, so every upload is refused.
			startServer("another-password");
			// Repeated 30 times so connections left open after refused uploads would block and hit
			// the timeout.
			for (int i = 0; i < 30; i++) {
				assertNull(ImgServerUtil.uploadFile(file, "/jobs/twelve", true).get(name).get("FILE_URL"));
			}
		} finally {
			// Back to the configured password so later tests find a working server.
			stopServer();
			startServer();
		}
	}

	@Test
	public void downloadAsBase64() throws Exception {
		String base64 = Base64.getEncoder().encodeToString(bytes(3000));
		String path = ImgClientUtil.uploadFileByString(base64, "thirteen.png", "/jobs/thirteen");
		for (int i = 0; i < 30; i++) {
			// A missing file reads as empty; looped 30 times to catch connections left open, as
			// above.
			assertEquals("", ImgClientUtil.downloadFileToString("/jobs/thirteen/missing.png"));
		}
		assertEquals(base64, ImgClientUtil.downloadFileToString(path));
		assertEquals("", ImgClientUtil.downloadFileToString(""));

		stopServer();
		try {
			// With the server down, the lower-level download gives null.
			assertNull(ImgServerUtil.downloadFile(path));
		} finally {
			startServer();
		}
	}

	@Test
	public void downloadIntoFolder() throws Exception {
		byte[] b = bytes(2500);
		String path = ImgClientUtil.uploadFileByString(Base64.getEncoder().encodeToString(b), "fourteen.png", "/jobs/fourteen");
		// The file keeps its stored name inside the given folder; paths are compared canonically
		// since the returned form may differ.
		String local = ImgClientUtil.downloadFile(path, tmp.getRoot().getPath());
		assertEquals(new File(tmp.getRoot(), "fourteen.png").getCanonicalPath(), new File(local).getCanonicalPath());
		assertArrayEquals(b, Files.readAllBytes(new File(local).toPath()));
	}

	@Test
	public void webContentAsBase64() throws Exception {
		// 400 KiB of content, so reading only part of the response would show.
		String base64 = Base64.getEncoder().encodeToString(bytes(400 * 1024));
		String path = ImgClientUtil.uploadFileByString(base64, "fifteen.png", "/jobs/fifteen");
		assertEquals(base64, ImgClientUtil.getContentFromWeb(ConfigProperties.IMAGES_SERVER_ADDRESS + path));
		// A file: URL to the same stored bytes must give an empty string.
		assertEquals("", ImgClientUtil.getContentFromWeb("file:" + STORE.getAbsolutePath() + path));
	}
}
