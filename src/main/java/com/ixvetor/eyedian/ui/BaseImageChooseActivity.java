/*
 * Lets a subclass, by attaching editerClickListener to a view, pick an image from the album or
 * take one with the camera. The result arrives in onActivityResult, is turned into a thumbnail and
 * handed to getImgByChoose. A camera shot is written to a file whose path is kept in cameraFile
 * between the launch and the result. An album pick is first copied from its content address into
 * the cache directory.
 */
package com.ixvetor.eyedian.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.view.View;

import com.ixvetor.eyedian.common.ImageUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import net.ixvetor.app.base.BaseActivity;

/**
 * 从相册或相机取一张图片，做成缩略图后交给子类
 */
public abstract class BaseImageChooseActivity extends BaseActivity {

	private static final int REQUEST_ALBUM = 101;
	private static final int REQUEST_CAMERA = 102;

	/** 所选图片缩略图的路径 */
	protected String theThumbnail;
	private File cameraFile;

	protected View.OnClickListener editerClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			new AlertDialog.Builder(BaseImageChooseActivity.this).setTitle("选择图片")
					.setItems(new String[] { "相册", "拍照" }, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// Index 0 is the album entry and 1 is the camera entry, following the
							// order of the items array.
							if (which == 0) {
								Intent i = new Intent(Intent.ACTION_GET_CONTENT);
								i.setType("image/*");
								startActivityForResult(i, REQUEST_ALBUM);
							} else {
								File dir = new File(ImageUtils.IXVETOR_SAVEPATH_CAMERA);
								dir.mkdirs();
								cameraFile = new File(dir, "camera_" + System.currentTimeMillis() + ".jpg");
								Intent i = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
								// The authority is the package name plus ".fileprovider" and must
								// match a provider declared for this app. The camera writes the
								// full image to that address, and the flag grants it write access.
								i.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(BaseImageChooseActivity.this,
										getPackageName() + ".fileprovider", cameraFile));
								i.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
								startActivityForResult(i, REQUEST_CAMERA);
							}
						}
					}).show();
		}
	};

	/** 缩略图已生成 */
	public abstract void getImgByChoose(String theThumbnail);

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled or failed pick delivers nothing.
		if (resultCode != RESULT_OK)
			return;
		String path = null;
		if (requestCode == REQUEST_CAMERA && cameraFile != null) {
			path = cameraFile.getAbsolutePath();
		} else if (requestCode == REQUEST_ALBUM && data != null && data.getData() != null) {
			path = copyToFile(data.getData());
		}
		if (path != null) {
			// The path is stored in theThumbnail before the subclass callback runs, so the
			// subclass can read either one.
			theThumbnail = ImageUtils.createImageThumbnail(this, path, 200, 80);
			getImgByChoose(theThumbnail);
		}
	}

	/** 相册返回的是 content 地址，先存成文件 */
	private String copyToFile(Uri uri) {
		File file = new File(getCacheDir(), "album_" + System.currentTimeMillis() + ".jpg");
		try (InputStream in = getContentResolver().openInputStream(uri);
				OutputStream out = new FileOutputStream(file)) {
			byte[] buf = new byte[8192];
			// read returns -1 at the end of the stream, which ends the loop.
			for (int n; (n = in.read(buf)) > 0;) {
				out.write(buf, 0, n);
			}
			return file.getAbsolutePath();
		} catch (Exception e) {
			e.printStackTrace();
			// A failed copy yields null, so onActivityResult skips both the thumbnail and the
			// callback.
			return null;
		}
	}
}
