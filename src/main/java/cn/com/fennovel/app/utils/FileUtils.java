/*
 * Builds paths under a fennovel folder on external storage and does simple file reads and writes
 * there. The static block creates the general image cache directory when the class loads, so paths
 * from getTempPath and getTempImagePath point into a folder that has already been requested. The
 * readers return null on a missing file or an error, and the writers catch exceptions without
 * rethrowing, so callers see failure only as null or as an absent file.
 */
package cn.com.fennovel.app.utils;

import android.app.Activity;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.UUID;

public class FileUtils {
	/**
	 * Resolved once at class load, so every derived path shares this root.
	 */
	public static final String ROOT_DIR = Environment
			.getExternalStorageDirectory().getAbsolutePath() + File.separator
			+ "fennovel";
	public static final String DATA_DIR = "data";
	public static final String DATABASE_DIR = ".DB";
	public static final String HEAD_DIR = ".head";
	public static final String SENDIMAGE_DIR = ".sf";// 发送图片的缓存目录
	public static final String THUMB_DIR = ".thumb";
	public static final String ENCRYPT_SUFFIX = ".ats";
	public static final String GENERAL_IMAGE_DIR = "tmp";// 通用图片缓存
	public static final String ENCRYPT_IMAGE_DIR = "DCIM";//加密目录
	public static final String DIR_MEDIA_IMG_DIR = "Camera";// 图片存储目录
	public static final String THUMB_SUFFIX = ENCRYPT_SUFFIX + ".t";// 缩略图后缀
	public static final String ENCRYPT_THUMB_SUFFIX_T = ".t";// 缩略图后缀


	public static String FILENAME_SUBFIX = "_";

	static {
		// Runs before any static method is used; whether mkdirs succeeded is not checked.
		mkdirs(getGeneralImageCacheDir());
	}

	/**
	 * Creates the path and its parents unless a directory already exists there; the boolean
	 * returned by mkdirs is ignored.
	 */
	private static void mkdirs(String path) {
		File file = new File(path);
		if (!(file.exists() && file.isDirectory())) {
			file.mkdirs();
		}
	}

	public static String getGeneralImageCacheDir() {
		return ROOT_DIR + File.separator + GENERAL_IMAGE_DIR;
	}

	/**
	 * 生成通用缓存文件
	 */
	public static String getTempPath() {
		// A random UUID makes each name unique, and it carries no extension.
		return getGeneralImageCacheDir() + File.separator
				+ UUID.randomUUID().toString();
	}

	public static String getTempImagePath() {
		// Named by the current millisecond, so two calls in the same millisecond give the same
		// path.
		String imageFile = System.currentTimeMillis() + ".jpg";
		return getGeneralImageCacheDir() + File.separator + imageFile;
	}

	public static String getDatabaseDir() {
		return ROOT_DIR + File.separator + DATABASE_DIR;
	}

	public static String getDatabasePath(String dbName) {
		return getDatabaseDir() + File.separator + dbName;
	}

	public static String getDatabasePathByUid(String uid) {
		// e.g. uid "42" gives ROOT_DIR/.DB/42.db.
		return getDatabaseDir() + File.separator + uid + ".db";
	}
	
	/**
	 * A missing file is ignored, and a failed delete is not reported.
	 */
	public static void deleteFile(String path) {
		File file = new File(path);
		if (file.exists()) {
			file.delete();
		}
	}
	
	
	public static String getFileName(String path) {
		String result = "";
		// Gives "" for an empty path or one without a separator; "/a/b.jpg" gives "b.jpg".
		if (!StringUtils.isEmpty(path) && path.indexOf(File.separator) != -1) {
			result = path.substring(path.lastIndexOf(File.separator) + 1);
		}
		return result;
	}

	/**
	 * 将数据写入文件
	 * 
	 * @param path
	 * @param data
	 */
	public static void writeByteToFile(String path, byte[] data) {
		if (Utils.isBlank(path) || data == null) {
			return;
		}
		// 判断文件路径是否存在，不存在，自动创建
		String dirString = path.substring(0, path.lastIndexOf("/"));
		File dirFile = new File(dirString);
		if (!dirFile.exists()) {
			dirFile.mkdirs();
		}

		FileOutputStream fos = null;
		try {
			// false opens in overwrite mode, replacing any existing content.
			fos = new FileOutputStream(new File(path), false);
			fos.write(data);
			fos.flush();
		} catch (Exception e) {
		} finally {
			if (fos != null) {
				try {
					fos.close();
				} catch (IOException e) {
				}
			}
		}
	}

	/**
	 * 保存图片到sd卡 quality 图片的保存质量 0~100
	 **/
	public static void saveImageToSD(String filePath, Bitmap bitmap, int quality) {
		// No parent directory is created here, unlike in writeByteToFile, so it must already
		// exist.
		if (filePath == null || bitmap == null) {
			return;
		}
		FileOutputStream fos = null;
		try {
			fos = new FileOutputStream(filePath);
			if (fos != null) {
				ByteArrayOutputStream stream = new ByteArrayOutputStream();
				// The whole JPEG is encoded in memory first and then written in one call; quality
				// goes to compress unchanged.
				bitmap.compress(Bitmap.CompressFormat.JPEG, quality, stream);
				byte[] bytes = stream.toByteArray();
				fos.write(bytes);
				fos.flush();
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (fos != null) {
				try {
					fos.close();
				} catch (IOException e) {
				}
			}
		}
	}

	/**
	 * 读取本地文件
	 * 
	 * @param path
	 * @return null表示读取失败
	 */
	public static byte[] readFile(String path) {
		if (StringUtils.isEmpty(path)) {
			return null;
		}
		FileInputStream fis = null;
		try {
			File file = new File(path);
			if (file.exists()) {
				fis = new FileInputStream(file);
				// The buffer is sized from available(), and a single read is asked to fill it.
				byte[] buff = new byte[fis.available()];
				fis.read(buff, 0, fis.available());
				return buff;
			} else {
				return null;
			}
		} catch (Exception e) {
		} finally {
			if (fis != null) {
				try {
					fis.close();
				} catch (IOException e) {
				}
			}
		}

		// Reached only after an exception was caught.
		return null;
	}

	public static String readStringFile(String path) {
		if (StringUtils.isEmpty(path)) {
			return null;
		}
		FileInputStream fis = null;
		try {
			File file = new File(path);
			if (file.exists()) {
				fis = new FileInputStream(file);
				byte[] buff = new byte[fis.available()];
				fis.read(buff, 0, fis.available());
				// The bytes are decoded with the platform default charset.
				return new String(buff);
			}
		} catch (Exception e) {
		} finally {
			if (fis != null) {
				try {
					fis.close();
				} catch (IOException e) {
				}
			}
		}
		return null;
	}

	public static String getFilePathByUri(Activity activity, Uri uri) {
		// managedQuery ties the cursor to the activity; it asks for the MediaStore DATA column,
		// and path stays null when no row comes back.
		Cursor cursor = activity.managedQuery(uri,
				new String[] { MediaStore.Images.Media.DATA }, null, null,
				null);
		String path = null;
		if (cursor.moveToFirst()) {
			int pathcol = cursor
					.getColumnIndex(MediaStore.Images.Media.DATA);
			path = cursor.getString(pathcol);
		}
		return path;
	}

	/**
	 * 读取本地文件并将文件以base64形式返回
	 * 
	 * @param path
	 */
	public static String readFileAsBase64(String path) {
		// An empty path, a missing file and a read error all make readFile return null, and this
		// then returns null too.
		byte[] buff = readFile(path);
		String result = null;
		if (buff != null) {
			// Base64.DEFAULT inserts line breaks in the output.
			result = new String(Base64.encode(buff, Base64.DEFAULT));
		}
		return result;
	}
}
