/*
 * Builds and caches image files under fixed folders on the external storage root.
 * createImageThumbnail maps a source path to a "thumb_" file in the Camera folder and reuses that
 * file when it exists. getSaveIcLauncherPath writes the launcher icon to the Portrait folder once,
 * through saveImagePngToSD, and returns its path for sharing.
 */
package com.ixvetor.eyedian.common;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;

import com.ixvetor.eyedian.R;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import net.ixvetor.app.common.BaseImageUtils;
import net.ixvetor.app.common.BaseStringUtils;
import net.ixvetor.app.common.FileUtils;

public class ImageUtils extends BaseImageUtils {
	public final static String IXVETOR_SAVEPATH = Environment
			.getExternalStorageDirectory().getAbsolutePath();
	/**
	 * All three folders hang off the external storage root, e.g. thumbnails go under
	 * "/Ixvetor_Edian/Camera/" there.
	 */
	public final static String FILE_SAVEPATH = IXVETOR_SAVEPATH + "/Ixvetor_Edian/Portrait/";
	public final static String IXVETOR_SAVEPATH_CAMERA = IXVETOR_SAVEPATH
			+ "/Ixvetor_Edian/Camera/";
	public final static String IXVETOR_SAVEPATH_WEBIMG = IXVETOR_SAVEPATH
			+ "/Ixvetor_Edian/webimg/";

	/**
	 * 生成图片的缩略图
	 * 
	 * @param context
	 * @param path
	 * @param squareSize
	 * @param quality
	 * @return 缩略图路径；生成失败时为原路径，出错时为空字符串
	 */
	public static String createImageThumbnail(Context context, String path,
			int squareSize, int quality) {
		try {
			// An empty path returns null, not the empty string that other errors return.
			if (BaseStringUtils.isEmpty(path)) {
				return null;
			}
			File file = new File(IXVETOR_SAVEPATH_CAMERA);
			if (!file.exists()) {
				file.mkdirs();
			}
			String realName = FileUtils.getFileName(path);
			String savePath = IXVETOR_SAVEPATH_CAMERA + realName;
			// A name that already starts with "thumb_" and exists in the Camera folder is returned
			// unchanged, so passing a thumbnail back in does not make "thumb_thumb_".
			if (realName.startsWith("thumb_")) {
				File f = new File(savePath);
				if (f.exists()) {
					return savePath;
				}
			}
			// For "/sdcard/DCIM/a.jpg" the target is Camera/thumb_a.jpg, and an existing file
			// there is returned without being made again.
			realName = "thumb_" + realName;
			savePath = IXVETOR_SAVEPATH_CAMERA + realName;
			File f = new File(savePath);
			if (f.exists()) {
				return savePath;
			}
			try {
				// This delegates to the inherited five-argument overload with the target path; an
				// IOException from it falls back to the source path.
				createImageThumbnail(context, path, savePath, squareSize, quality);
			} catch (IOException e) {
				e.printStackTrace();
				return path;
			}
			return savePath;
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
	}

	public static String getSaveIcLauncherPath(Activity context) {
		// The path stays null when external storage is not mounted.
		String savePath = null;
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			File savedir = new File(FILE_SAVEPATH);
			if (!savedir.exists()) {
				savedir.mkdirs();
			}
			try {
				savePath = FILE_SAVEPATH + "ic_launcher1.png";
				File f = new File(savePath);
				// The icon is decoded and written only when the file is absent; errors are
				// printed, and the path is still returned.
				if (!f.exists()) {
					Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_launcher);
					saveImagePngToSD(context, savePath, bitmap, 100);
				}
			} catch (OutOfMemoryError e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return savePath;
	}

	public static void saveImagePngToSD(Context ctx, String filePath,
			Bitmap bitmap, int quality) throws IOException {
		if (bitmap != null) {
			// The parent folder is everything before the last separator, so filePath must contain
			// one; a null bitmap writes nothing.
			File file = new File(filePath.substring(0,
					filePath.lastIndexOf(File.separator)));
			if (!file.exists()) {
				file.mkdirs();
			}
			BufferedOutputStream bos = new BufferedOutputStream(
					new FileOutputStream(filePath));
			try {
				bitmap.compress(Bitmap.CompressFormat.PNG, quality, bos);
				bos.flush();
			} finally {
				bos.close();
			}
		}
	}
}
