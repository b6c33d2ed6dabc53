/*
 * Reads, writes and deletes text files in three places: the app's private files directory, a path
 * under external storage, and the app's assets and raw resources. Each method catches its own
 * exceptions, prints the stack trace and returns false or "" instead of throwing. The
 * external-storage methods first require the state MEDIA_MOUNTED. They build paths by plain string
 * concatenation onto the storage root, so path must begin with a separator and, for reading and
 * writing, also end with one before fileName. Deletions go through the recursive deleteFile.
 */
package com.ralrara.sdk.utils;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;

import org.apache.http.util.EncodingUtils;

public class Fire_FileUtils {

	public static boolean delSdcardFile(String path) {
		boolean outBoolean = false;
		if (Environment.getExternalStorageState().equals(
			Environment.MEDIA_MOUNTED)) {
			try {
				// True here only means no exception was thrown. A path that does not exist is
				// skipped and still reports true.
				File dirRemove = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + path);
				deleteFile(dirRemove);
				outBoolean = true;
			} catch (Exception e) {
				outBoolean = false;
				e.printStackTrace();
			}
		}
		return outBoolean;
	}

	private static void deleteFile(File file) {
		if (file.exists()) { // 判断文件是否存在
			if (file.isFile()) { // 判断是否是文件
				file.delete(); // 删除文件
			} else if (file.isDirectory()) { // 否则如果它是一个目录
				// Children are deleted first because File.delete can only remove a directory once
				// it is empty.
				File[] files = file.listFiles(); // 声明目录下所有的文件 files[];
				for (int i = 0; i < files.length; i++) { // 遍历目录下所有的文件
					deleteFile(files[i]); // 把每个文件用这个方法进行迭代
				}
			}
			file.delete(); // 删除文件或文件夹
		}
	}

	public static boolean delAppFile(Context context, String fileName) {
		// Starts true and turns false only on an exception. The result of the delete itself is not
		// checked.
		boolean outBoolean = true;
		try {
			File fileRemove = new File(context.getFilesDir(), fileName);
			deleteFile(fileRemove);
		} catch (Exception e) {
			outBoolean = false;
			e.printStackTrace();
		}
		return outBoolean;
	}

	public static boolean writeAppFile(Context context, String fileName, String fileNews, String enCode) {
		boolean outBoolean = true;
		try {
			File dataFile = new File(context.getFilesDir(), fileName);
			FileOutputStream fos = new FileOutputStream(dataFile);
			try {
				// Appending "" turns a null text into the literal "null". Opening the stream
				// replaces any earlier content of the file.
				byte[] bytes = (fileNews + "").getBytes(enCode);
				fos.write(bytes);
			} finally {
				fos.close();
			}
		} catch (Exception e) {
			outBoolean = false;
			e.printStackTrace();
		}
		return outBoolean;
	}

	public static String readAppFile(Context context, String fileName, String enCode) {
		String outString = "";
		try {
			File dataFile = new File(context.getFilesDir(), fileName);
			FileInputStream fis = new FileInputStream(dataFile);
			// Sizes the buffer from available() and fills it with a single read call.
			byte[] bytes = new byte[fis.available()];
			fis.read(bytes);
			outString = EncodingUtils.getString(bytes, enCode);
			fis.close();
		} catch (Exception e) {
			outString = "";
			e.printStackTrace();
		}
		return outString;
	}

	public static boolean writeSdcardFile(String path, String fileName, String fileNews, String enCode) {
		boolean outBoolean = false;
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			try {
				File file = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + path);
				File dataFile = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + path + fileName);
				if (!file.exists()) {
					// mkdir makes only the last directory level, so the parent folders in path
					// must already exist.
					file.mkdir();
				}
				if (!dataFile.exists()) {
					dataFile.createNewFile();
				}
				FileOutputStream fos = new FileOutputStream(dataFile);
				try {
					byte[] bytes = fileNews.getBytes(enCode);
					fos.write(bytes);
				} finally {
					fos.close();
				}
				outBoolean = true;
			} catch (Exception e) {
				e.printStackTrace();
				outBoolean = false;
			}
		}
		return outBoolean;
	}

	public static String readSdcardFile(String path, String fileName, String enCode) {
		String outString = "";
		if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			return "";
		}
		try {
			File file = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + path);
			File dataFile = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + path + fileName);
			// A missing directory or file returns "", the same as an error.
			if (file.exists() && dataFile.exists()) {
				FileInputStream fis = new FileInputStream(dataFile);
				byte[] bytes = new byte[fis.available()];
				fis.read(bytes);
				outString = EncodingUtils.getString(bytes, enCode);
				fis.close();
			}
		} catch (Exception e) {
			outString = "";
			e.printStackTrace();
		}
		return outString;
	}

	/*
	 * 读取asset下的文件
	 */
	public static String readAsset(Context context, String fileName, String enCode) {
		String outString = "";
		try {
			InputStream is = context.getResources().getAssets().open(fileName);
			byte[] bytes = new byte[is.available()];
			is.read(bytes);
			is.close();
			outString = EncodingUtils.getString(bytes, enCode);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return outString;
	}

	/*
	 * 读取raw下的文件
	 */
	public static String readRaw(Context context, int fileName, String enCode) {
		String outString = "";
		try {
			// fileName is a raw resource id, not a file name.
			InputStream inputStream = context.getResources().openRawResource(fileName);
			byte[] bytes = new byte[inputStream.available()];
			inputStream.read(bytes);
			outString = EncodingUtils.getString(bytes, enCode);
			inputStream.close();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return outString;
	}

}
