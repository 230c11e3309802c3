package com.zendenia.util;

import java.io.File;
import java.io.IOException;
import java.nio.charset.Charset;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.PathMatcher;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * File helpers.
 */
public final class FileUtil {

	private FileUtil() {
	}

	public static boolean fileExists(String fileName) {
		return fileName != null && new File(fileName).exists();
	}

	/**
	 * The file's name with its extension replaced ("a.txt", "zip" gives "a.zip"; a name without
	 * extension gets one).
	 */
	public static String changeSuffix(File file, String suffix) {
		String name = file.getName();
		int dot = name.lastIndexOf('.');
		if (dot > 0) {
			name = name.substring(0, dot);
		}
		return name + "." + suffix;
	}

	/**
	 * The path with the extension (given with its dot, such as ".xml") appended unless it already
	 * ends with it, whatever the case.
	 */
	public static String enforceExtension(String fileName, String extension) {
		if (fileName.toLowerCase().endsWith(extension.toLowerCase())) {
			return fileName;
		}
		return fileName + extension;
	}

	/**
	 * The files a name stands for: the name's last part may hold the wildcards * and ?, which
	 * match the files of that folder ("/in/*.csv"); a plain name gives that one file, existing or
	 * not.
	 */
	public static List<File> getFilesForFilename(String fileName) {
		File file = new File(fileName);
		String name = file.getName();
		if (name.indexOf('*') < 0 && name.indexOf('?') < 0) {
			return new ArrayList<File>(Arrays.asList(file));
		}
		List<File> files = new ArrayList<File>();
		File folder = file.getAbsoluteFile().getParentFile();
		File[] children = folder == null ? null : folder.listFiles();
		if (children != null) {
			PathMatcher matcher = FileSystems.getDefault().getPathMatcher("glob:" + name);
			for (File child : children) {
				if (child.isFile() && matcher.matches(child.toPath().getFileName())) {
					files.add(child);
				}
			}
		}
		files.sort(null);
		return files;
	}

	/**
	 * The whole text of a file, in the platform's encoding.
	 */
	public static String slurp(File file) throws IOException {
		return new String(Files.readAllBytes(file.toPath()), Charset.defaultCharset());
	}
}
