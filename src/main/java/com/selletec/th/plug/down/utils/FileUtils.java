/*
 * Builds and manages a download storage tree under one root, which is external storage when
 * mounted and otherwise the app's files dir. create must run first: it stores the context that
 * getSDPath falls back on, and it makes the parent folder before the icon and apk subfolders,
 * because createFolder makes only one level. The path helpers join the root, parent folder,
 * subfolder and name. createFile copies a stream into a file, replacing any file already there.
 */
package com.selletec.th.plug.down.utils;

import android.content.Context;
import android.os.Environment;

import com.selletec.th.plug.utils.Logger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

public class FileUtils {
	private static final String PARENT_FOLDER = "/tcaddown/";
	private static final String ICON_FOLDER = "icon/";
	private static final String PREVIEW_FOLDER = "preview/";
	private static final String APK_FOLDER = "apk/";

	private static final String PNG_SUFFIX = ".png";
	private static final String JPEG_SUFFIX = ".jpg";

	/**
	 * Set only by create; getSDPath reads it when external storage is not mounted, so create must
	 * run before any path helper on such a device.
	 */
	private static Context mAppContext;

	public static void create(Context context) {
		mAppContext = context;
		Logger.d("FileUtil", "根目录为：" + getSDPath() + "，开始创建存放路径...");
		createFolder(PARENT_FOLDER);
		createFolder(PARENT_FOLDER + ICON_FOLDER);
		createFolder(PARENT_FOLDER + APK_FOLDER);
		Logger.d("FileUtil", "创建存放路径成功...");
	}

	private static boolean isSDExist() {
		return true;
	}

	/**
	 * External storage root when mounted, otherwise the app's internal files dir.
	 */
	private static String getSDPath() {
		return Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED) ? Environment
				.getExternalStorageDirectory().getAbsolutePath() : mAppContext
				.getFilesDir().getAbsolutePath();
	}

	/**
	 * Makes only the last path level with mkdir, so every parent must already exist; an existing
	 * folder is left as is and the result of mkdir is not checked.
	 */
	public static void createFolder(String path) {
		String fullPath = getSDPath() + path;
		File folder = new File(fullPath);
		if (!folder.exists()) {
			folder.mkdir();
		}
	}

	public static void renameFile(String oldFile, String newFile) {
		File file = new File(oldFile);
		File newfile = new File(newFile);
		file.renameTo(newfile);
	}

	public static boolean createFile(InputStream is, String fn, int type) {
		try {
			File file;
			if (type == 1) {
				file = new File(fn);
			} else {
				file = new File(fn);
			}
			// An existing file is deleted and recreated, so the copy always starts from an empty
			// file.
			if (file.exists()) {
				file.delete();
			}
			file.createNewFile();
			FileOutputStream fos = new FileOutputStream(file);
			// Copies one byte per read until read returns -1 at end of stream; any exception is
			// logged and the method returns false.
			for (int data = is.read(); data != -1; data = is.read()) {
				fos.write(data);
			}
			fos.close();
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			Logger.d("FileUtil", "FileUtil createFile error : " + e.toString());
		}
		return false;
	}

	public static boolean isFileExist(String fn) {
		File file = new File(fn);
		return file.exists();
	}

	public static String getDwnloadDir() {
		return getSDPath() + PARENT_FOLDER;
	}

	/**
	 * Type 1 gives an icon PNG path, any other type a preview JPEG path; for example, id 42 with
	 * type 1 gives root + "/tcaddown/icon/42.png", and with type 2 gives root +
	 * "/tcaddown/preview/42.jpg".
	 */
	public static String getDownloadFilename(int downloadId, int type) {
		String fn = getSDPath() + PARENT_FOLDER;
		if (type == 1) {
			fn = fn + ICON_FOLDER + downloadId + PNG_SUFFIX;
		} else {
			fn = fn + PREVIEW_FOLDER + downloadId + JPEG_SUFFIX;
		}
		return fn;
	}

	public static String getPreviewFilename(String fn) {
		return getSDPath() + PARENT_FOLDER + PREVIEW_FOLDER + fn;
	}

	public static String getIconFilename(String fileName) {
		return getSDPath() + PARENT_FOLDER + ICON_FOLDER + fileName;
	}

	/**
	 * The path sits directly under the external storage root, not in the download tree, and
	 * deleteOnExit only schedules removal for when the JVM ends normally.
	 */
	public static void deleteUpageApk(String fileName) {
		File file = new File(Environment.getExternalStorageDirectory()
				.getPath() + "/" + fileName);
		file.deleteOnExit();
	}
}
