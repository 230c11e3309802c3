/*
 * Writes a file or a folder tree into a zip archive, and extracts an archive into a folder. zip
 * opens one stream and walks the tree through add, and unzip reads the entries in turn; both move
 * the bytes with copy. Each file entry carries its last-modified time, which unzip restores.
 */
package com.zendenia.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

/**
 * Zip archives of files and folders.
 */
public final class ZipUtil {

	private ZipUtil() {
	}

	/**
	 * Writes the file, or the folder with everything in it, into a new zip archive. Entries are
	 * named from the source's own name ("dir/a.txt" for a folder "dir").
	 */
	public static void zip(File source, File zipFile) throws IOException {
		try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zipFile))) {
			add(out, source, source.getName());
		}
	}

	private static void add(ZipOutputStream out, File file, String entryName) throws IOException {
		if (file.isDirectory()) {
			// The trailing "/" makes the entry read back as a directory, so empty folders survive
			// the round trip.
			out.putNextEntry(new ZipEntry(entryName + "/"));
			out.closeEntry();
			File[] children = file.listFiles();
			// listFiles gives null when the folder cannot be read; it then stays an empty entry.
			if (children != null) {
				for (File child : children) {
					add(out, child, entryName + "/" + child.getName());
				}
			}
		} else {
			ZipEntry entry = new ZipEntry(entryName);
			entry.setTime(file.lastModified());
			out.putNextEntry(entry);
			try (InputStream in = new FileInputStream(file)) {
				copy(in, out);
			}
			out.closeEntry();
		}
	}

	/**
	 * Extracts the archive into the folder (made if missing).
	 */
	public static void unzip(File zipFile, File targetFolder) throws IOException {
		targetFolder.mkdirs();
		// The trailing separator keeps a sibling such as "/out2" from passing the prefix check for
		// "/out".
		String root = targetFolder.getCanonicalPath() + File.separator;
		try (ZipInputStream in = new ZipInputStream(new FileInputStream(zipFile))) {
			for (ZipEntry entry = in.getNextEntry(); entry != null; entry = in.getNextEntry()) {
				File file = new File(targetFolder, entry.getName());
				// An entry such as "../a.txt" resolves above the folder and stops the extraction;
				// files written before it remain.
				if (!file.getCanonicalPath().startsWith(root)) {
					throw new IOException("Entry outside the target folder: " + entry.getName());
				}
				if (entry.isDirectory()) {
					file.mkdirs();
				} else {
					// The archive may hold no directory entry for the parent.
					file.getParentFile().mkdirs();
					try (OutputStream out = new FileOutputStream(file)) {
						copy(in, out);
					}
					// -1 means the entry stores no time.
					if (entry.getTime() != -1) {
						file.setLastModified(entry.getTime());
					}
				}
				in.closeEntry();
			}
		}
	}

	private static void copy(InputStream in, OutputStream out) throws IOException {
		byte[] buffer = new byte[8192];
		// On a ZipInputStream, read gives -1 at the end of the current entry, not of the archive.
		for (int n = in.read(buffer); n >= 0; n = in.read(buffer)) {
			out.write(buffer, 0, n);
		}
	}
}
