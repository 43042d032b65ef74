package com.uc.browser2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import app.cache.file.ConnectionFactory;
import io.connection.file.FileConnection;

import java.io.File;
import java.io.OutputStream;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** A file handle over a file connection. */
public class FileWrapperTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void writingAtAnOffsetKeepsWhatIsBeforeIt() throws Exception {
		File file = folder.newFile("a.txt");
		Files.write(file.toPath(), "hello".getBytes("UTF-8"));

		OutputStream out = new FileWrapper("file://" + file.getPath(), 3).openOutputStreamAt(5);
		out.write('!');
		out.close();

		assertEquals("hello!", new String(Files.readAllBytes(file.toPath()), "UTF-8"));
	}

	@Test
	public void connectionIsOpenUntilClosed() throws Exception {
		FileConnection connection = (FileConnection) ConnectionFactory.open("file://a.txt", 3, true);
		assertTrue(connection.isOpen());
		connection.close();
		assertFalse(connection.isOpen());
	}
}
