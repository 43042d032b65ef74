/*
 * Verifies and unpacks a plugin package read from a file stream: a fixed header checked by
 * isValid, then zip data. extractTo validates first, which leaves the stream at the zip data,
 * unpacks every entry into a staging directory beside the target, and only when all entries
 * succeed swaps it in by deleting the target and renaming the staging directory. Apk entries keep
 * their relative path and must stay inside the staging directory; lib and res entries are
 * flattened to file names; others are skipped. Any failure removes the staging directory and
 * returns false.
 */
package com.uc.plugin;

import android.content.Context;
import android.content.pm.PackageManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

class ZipUnpacker extends FlashVerifier {
	FileInputStream input = null;
	Context mContext = null;
	/**
	 * Name of the staging directory created as a sibling of the target.
	 */
	static String TEMP_DIR_NAME = "~TMP~";

	public ZipUnpacker(FileInputStream input, Context context) {
		this.input = input;
		this.mContext = context;
	}

	private boolean extractResFile(File outputDir, InputStream zipStream,
			ZipEntry entry) {
		String resFileName = entry.getName();
		// Keeps only the text after the last slash, e.g. "res/raw/a.png" becomes "a.png"; a name
		// without a slash is kept whole since lastIndexOf gives -1.
		String resOnlyFileName = resFileName.substring(resFileName
				.lastIndexOf("/") + 1);
		File resFile = new File(outputDir.getPath() + "/" + resOnlyFileName);
		try {
			resFile.createNewFile();
		} catch (IOException e) {
			return false;
		}
		boolean written = false;
		FileOutputStream fos = null;
		try {
			fos = new FileOutputStream(resFile);
			byte[] buf = new byte[10240];
			// ZipInputStream.read returns -1 at the end of the current entry, so this copies
			// exactly one entry.
			while (true) {
				int count = zipStream.read(buf);
				if (count < 0)
					break;
				fos.write(buf, 0, count);
			}
			fos.flush();
			// Set only after the whole entry was copied and flushed; an IOException leaves it
			// false.
			if (fos != null) {
				written = true;
				try {
					fos.close();
				} catch (IOException e) {
					// ignore
				}
			}
		} catch (FileNotFoundException e) {
		} catch (IOException e) {
		} finally {
			if (fos != null)
				try {
					fos.close();
				} catch (IOException e) {
					// ignore
				}
		}
		
		if (written) {
			return true;
		} else {
			return false;	
		}
	}

	private boolean replaceDir(File fromDir, File toDir) {
		if (fromDir == null || !fromDir.isDirectory() || toDir == null) {
			return false;
		}
		// The old target's apk files and then the directory itself must be removed before the
		// rename, since renaming onto an existing directory would fail.
		if (!clearApks(toDir))
			return false;
		boolean success = fromDir.renameTo(toDir);
		return success;
	}

	/**
	 * Same flattening and copying as extractResFile, e.g. "lib/armeabi/a.so" is written as "a.so"
	 * directly in outputDir.
	 */
	private boolean extractLibFile(File outputDir, InputStream zipStream,
			ZipEntry entry) {
		String libFileName = entry.getName();
		String libOnlyFileName = libFileName.substring(libFileName
				.lastIndexOf("/") + 1);
		File libFile = new File(outputDir.getPath() + "/" + libOnlyFileName);
		try {
			libFile.createNewFile();
		} catch (IOException e) {
			return false;
		}
		boolean written = false;
		FileOutputStream fos = null;
		try {
			fos = new FileOutputStream(libFile);
			byte[] buf = new byte[10240];
			while (true) {
				int count = zipStream.read(buf);
				if (count < 0)
					break;
				fos.write(buf, 0, count);
			}
			fos.flush();
			if (fos != null) {
				written = true;
				try {
					fos.close();
				} catch (IOException e) {
					// ignore
				}
			}
		} catch (FileNotFoundException e) {
		} catch (IOException e) {
		} finally {
			if (fos != null)
				try {
					fos.close();
				} catch (IOException e) {
					// ignore
				}
		}
		
		if (written) {
			return true;
		} else {
			return false;	
		}
	}

	private boolean extractApkFile(File outputDir, InputStream zipStream,
			ZipEntry entry) {
		File apkFile = new File(outputDir.getPath() + "/" + entry.getName());
		// Rejects entries whose path escapes outputDir, such as "../x.apk", before anything is
		// created.
		if (!isInsideDir(outputDir, apkFile)) {
			return false;
		}
		try {
			apkFile.createNewFile();
		} catch (IOException e) {
			return false;
		}
		boolean written = false;
		FileOutputStream fos = null;
		try {
			fos = new FileOutputStream(apkFile);
			byte[] buf = new byte[10240];
			while (true) {
				int count = zipStream.read(buf);
				if (count < 0)
					break;
				fos.write(buf, 0, count);
			}
			fos.flush();
			if (fos != null) {
				written = true;
				try {
					fos.close();
				} catch (IOException e) {
					// ignore
				}
			}
		} catch (FileNotFoundException e) {
		} catch (IOException e) {
		} finally {
			if (fos != null)
				try {
					fos.close();
				} catch (IOException e) {
					// ignore
				}
		}
		
		if (written) {
			return true;
		} else {
			return false;
		}
	}

	private boolean extractAll(File extractDir) {
		if (!ensureDir(extractDir)) {
			return false;
		}
		ZipInputStream zipStream = new ZipInputStream(this.input);
		try {
			while (true) {
				ZipEntry entry = zipStream.getNextEntry();
				if (entry == null)
					break;
				String entryName = entry.getName();
				boolean ret = true;
				// Checks ".apk" first, so an apk under lib or res keeps its path; directories and
				// unmatched entries leave ret true and are skipped.
				if (entryName.contains(".apk")) {
					ret = extractApkFile(extractDir, zipStream, entry);
				} else if (entry.isDirectory()) {
					ret = true;
				} else if (entryName.startsWith("lib")) {
					ret = extractLibFile(extractDir, zipStream, entry);
				} else if (entryName.startsWith("res")) {
					ret = extractResFile(extractDir, zipStream, entry);
				}
				// The first failed entry aborts the whole extraction.
				zipStream.closeEntry();
				if (!ret) {
					return false;
				}
			}
			return true;
		} catch (IOException e) {
			return false;
		}
	}

	private static boolean isInsideDir(File dir, File file) {
		try {
			// The trailing separator keeps a sibling such as "/d/p2" from matching the prefix of
			// "/d/p".
			String dirPath = dir.getCanonicalPath() + File.separator;
			return file.getCanonicalPath().startsWith(dirPath);
		} catch (IOException e) {
			return false;
		}
	}

	/**
	 * Returns true for a missing directory; failures on children are ignored and the result is
	 * that of deleting dir itself.
	 */
	private static boolean deleteRecursive(File dir) {
		boolean flag = false;
		if (!dir.exists()) {
			flag = true;
			return flag;
		}
		File[] subDirs = dir.listFiles();
		if (subDirs != null) {
			for (File subDir : subDirs) {
				if (subDir.isDirectory()) {
					deleteRecursive(subDir);
				} else {
					subDir.delete();
				}
			}
		}
		flag = dir.delete();
		return flag;
	}

	private static boolean ensureDir(File outputDir) {
		if (outputDir == null) {
			return false;
		}
		if (!outputDir.exists()) {
			// Returns true even if mkdirs fails; an existing path counts only if it is a
			// directory.
			outputDir.mkdirs();
			return true;
		} else {
			return outputDir.isDirectory();
		}
	}

	/**
	 * Deletes apk files first and stops at the first one that cannot be deleted, then removes the
	 * whole directory.
	 */
	private boolean clearApks(File targetDir) {
		boolean flag = false;
		if (!targetDir.exists()) {
			flag = true;
			return flag;
		}
		File[] subDirs = targetDir.listFiles();
		if (subDirs != null) {
			for (File subDir : subDirs) {
				if (subDir.getName().contains(".apk")) {
					if (!subDir.delete())
						return false;
				}
			}
		}
		return deleteRecursive(targetDir);
	}

	/**
	 * Fails for a null target or one that is a file, then validates the header, which also
	 * advances the stream to the zip data, so isValid must run exactly once before extractAll on
	 * the same stream.
	 */
	@Override
	public boolean extractTo(File toDir) {
		if (toDir == null) {
			return false;
		}
		if (toDir.exists() && !toDir.isDirectory()) {
			return false;
		}
		if (!isValid())
			return false;
		File tmpdir = new File(toDir.getParent() + "/" + this.TEMP_DIR_NAME);
		// Clears leftovers of an earlier staging run; if they cannot be removed nothing is
		// extracted.
		if (!deleteRecursive(tmpdir))
			return false;
		if (!extractAll(tmpdir)) {
			deleteRecursive(tmpdir);
			return false;
		} else if (!replaceDir(tmpdir, toDir)) {
			deleteRecursive(tmpdir);
			return false;
		} else {
			return true;
		}
	}

	/**
	 * Consumes a 31-byte header: a 4-byte length, a byte that must be 1, 9 skipped bytes, a
	 * version byte, and 16 skipped bytes.
	 */
	@Override
	public boolean isValid() {
		try {
			// available is evaluated before the length is read, so the length must count itself
			// plus all following bytes.
			if (this.input.available() != readHeaderInt()) {
				return false;
			}
			if (this.input.read() != 0x1) {
				return false;
			}
			this.input.skip(4);
			this.input.skip(1);
			this.input.skip(4);
			// Rejects a package whose version byte is above the running app's versionCode.
			int nPlugVersionCode = this.input.read();
			int nCurVersionCode = mContext.getPackageManager().getPackageInfo(
					mContext.getPackageName(), 0).versionCode;
			if (nPlugVersionCode > nCurVersionCode) {
				return false;
			}
			this.input.skip(16);
		} catch (IOException e) {
			return false;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
		return true;
	}

	// Reads a big-endian 32-bit length from the stream header
	int readHeaderInt() throws IOException {
		byte[] buf = new byte[4];
		this.input.read(buf);
		// Bytes are signed, so values above 127 come out negative here.
		int c0 = buf[0];
		int c1 = buf[1];
		int c2 = buf[2];
		int c3 = buf[3];
		// The masks strip sign extension, e.g. bytes {0, 0, 1, -1} give 256 + 255 = 511.
		return c0 << 0x18 & 0xff000000 | c1 << 0x10 & 0xff0000 | c2 << 0x8
				& 0xff00 | c3 & 0xff;
	}
}
