/*
 * Static helpers that create a directory and delete files or directory trees, printing or ignoring
 * failures rather than throwing. Tree deletion is depth first, so a directory's children are
 * removed before the directory itself.
 */
package com.evrovan.speech.recognition;

import java.io.File;
import java.io.FileFilter;
import java.io.IOException;

public class FileUtils {

	public static final void createDirectory(final String dir, final boolean bOtherWriteable,
			final boolean bDeleteAllFilesInside) {
		if (null == dir)
			return;

		try {
			boolean bCreate = false;
			File file = new File(dir);

			// A non-directory at dir is deleted so mkdirs can create the directory; chmod runs
			// only when mkdirs succeeded.
			if (!file.isDirectory()) {
				file.delete();
				bCreate = file.mkdirs();
			} else if (bDeleteAllFilesInside) {
				deleteFiltered(file, null);
			}

			if (bCreate && bOtherWriteable)
				Runtime.getRuntime().exec("chmod 777 " + dir);
		} catch (SecurityException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public static final boolean deleteRecursively(File file) {
		if (file != null && file.isDirectory()) {
			File[] files = file.listFiles();
			int length = files.length;

			for (int i = 0; i < length; ++i) {
				if (files[i].isDirectory()) {
					deleteRecursively(files[i]);
				} else {
					files[i].delete();
				}
			}

			file.delete();
			return true;
		}

		return false;
	}

	/**
	 * Deletes the children that pass the filter, or all children when filter is null, but keeps
	 * the directory itself; returns false when file is not a directory or cannot be listed.
	 */
	public static final boolean deleteFiltered(File file, FileFilter filter) {
		if (file != null && file.isDirectory()) {
			File[] files = file.listFiles(filter);
			if (null == files)
				return false;

			int length = files.length;
			for (int i = 0; i < length; ++i) {
				if (files[i].isDirectory()) {
					deleteRecursively(files[i]);
				} else {
					files[i].delete();
				}
			}

			return true;
		}

		return false;
	}

	/**
	 * Returns false for a directory, the delete result for a regular file, and true for a null
	 * path or a path that does not exist.
	 */
	public static final boolean deleteFile(final String filePathName) {
		boolean bSucceed = true;
		if (null != filePathName) {
			File file = new File(filePathName);
			if (null != file && file.isDirectory())
				return false;

			if (null != file && file.isFile()) {
				bSucceed = file.delete();
			}
		}

		return bSucceed;
	}
}
