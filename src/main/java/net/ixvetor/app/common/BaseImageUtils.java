/*
 * Decodes an image, shrinks it to fit inside a square and writes it as a JPEG at the given
 * quality.
 */
package net.ixvetor.app.common;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.FileOutputStream;
import java.io.IOException;

public class BaseImageUtils {

	/**
	 * 生成缩略图：较长边缩到 squareSize 以内，存为 JPEG
	 */
	public static void createImageThumbnail(Context context, String largeImagePath,
			String thumbfilePath, int squareSize, int quality) throws IOException {
		Bitmap src = BitmapFactory.decodeFile(largeImagePath);
		if (src == null) {
			throw new IOException("cannot decode " + largeImagePath);
		}
		// Never enlarges: a 4000 by 3000 image with squareSize 200 scales by 0.05 to 200 by 150,
		// while a 150 by 100 image keeps scale 1.
		float scale = Math.min(1f, (float) squareSize / Math.max(src.getWidth(), src.getHeight()));
		// max(1, ...) keeps extreme ratios valid: 1000 by 2 at scale 0.2 gives a height of 0.4,
		// which rounds to 0 and is raised to 1.
		Bitmap thumb = Bitmap.createScaledBitmap(src, Math.max(1, Math.round(src.getWidth() * scale)),
				Math.max(1, Math.round(src.getHeight() * scale)), true);
		try (FileOutputStream out = new FileOutputStream(thumbfilePath)) {
			thumb.compress(Bitmap.CompressFormat.JPEG, quality, out);
		}
	}
}
