/*
 * Checks ImgClientUtil's local file helpers: GenerateImage decodes base64 into a file, creating
 * missing folders, and GetImageByFile reads a file back as base64 and then deletes it. Blank
 * content, an empty name or a name leading out of the folder give an empty string and write
 * nothing.
 */
package com.calnolix.support.util.images;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.io.File;
import java.nio.file.Files;
import java.util.Base64;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ImgClientUtilTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void writesBase64ToFileAndReadsItBack() throws Exception {
		byte[] bytes = { (byte) 0x89, 'P', 'N', 'G', 0, (byte) 0xff };
		String base64 = Base64.getEncoder().encodeToString(bytes);
		// Two folder levels that do not exist yet, so folder creation is exercised.
		String dir = tmp.getRoot().getPath() + "/new/sub";
		String path = ImgClientUtil.GenerateImage(dir, "a.png", base64);
		assertEquals(new File(dir, "a.png").getPath(), path);
		assertArrayEquals(bytes, Files.readAllBytes(new File(path).toPath()));

		assertEquals(base64, ImgClientUtil.GetImageByFile(new File(path)));
		// Reading the image back removes the file.
		assertFalse(new File(path).exists());
	}

	@Test
	public void blankInputOrNameLeavingFolderGivesEmpty() {
		String dir = tmp.getRoot().getPath();
		assertEquals("", ImgClientUtil.GenerateImage(dir, "a.png", " "));
		assertEquals("", ImgClientUtil.GenerateImage(dir, "", "AAAA"));
		// ../x.png would land in the temp root, which the next line checks holds no x.png.
		assertEquals("", ImgClientUtil.GenerateImage(dir + "/in", "../x.png", "AAAA"));
		assertFalse(new File(dir, "x.png").exists());
	}
}
