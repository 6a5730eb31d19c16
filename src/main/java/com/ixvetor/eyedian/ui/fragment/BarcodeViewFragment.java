/*
 * A full-screen dialog built by newInstance, with the text stored in its arguments. onCreateView
 * shows that text and renders it as a QR code bitmap. Pressing back dismisses the dialog and then
 * calls the listener set through setOnBarBackListenner, if one was set.
 */
package com.ixvetor.eyedian.ui.fragment;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.ixvetor.eyedian.R;

/**
 * 显示一段文字和它的二维码；返回时关闭并通知调用者
 */
public class BarcodeViewFragment extends DialogFragment implements View.OnClickListener {

	/**
	 * The requested width and height of the QR bitmap, in pixels.
	 */
	private static final int QR_SIZE = 400;

	public interface OnBarBackListenner {
		void barBack();
	}

	private OnBarBackListenner listenner;

	public static BarcodeViewFragment newInstance(String text) {
		BarcodeViewFragment f = new BarcodeViewFragment();
		// The text goes through the arguments bundle so it survives recreation of the fragment,
		// which constructor fields would not.
		f.setStyle(DialogFragment.STYLE_NORMAL, android.R.style.Theme_Black_NoTitleBar);
		Bundle b = new Bundle();
		b.putString("text", text);
		f.setArguments(b);
		return f;
	}

	public void setOnBarBackListenner(OnBarBackListenner listenner) {
		this.listenner = listenner;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_barcode_view, container, false);
		String text = getArguments().getString("text");
		((TextView) v.findViewById(R.id.head_title)).setText("二维码");
		((TextView) v.findViewById(R.id.barcode_text)).setText(text);
		((ImageView) v.findViewById(R.id.barcode_image)).setImageBitmap(qrCode(text));
		v.findViewById(R.id.action_bar_back).setOnClickListener(this);
		return v;
	}

	private static Bitmap qrCode(String text) {
		try {
			// The matrix comes back at the requested 400 by 400 with the margin included, so each
			// matrix cell becomes one pixel.
			BitMatrix m = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, QR_SIZE, QR_SIZE);
			int[] pixels = new int[m.getWidth() * m.getHeight()];
			for (int y = 0; y < m.getHeight(); y++) {
				for (int x = 0; x < m.getWidth(); x++) {
					// The pixel array is in row-major order: pixel (x, y) goes to index y * width
					// + x, and createBitmap reads it row by row.
					pixels[y * m.getWidth() + x] = m.get(x, y) ? Color.BLACK : Color.WHITE;
				}
			}
			return Bitmap.createBitmap(pixels, m.getWidth(), m.getHeight(), Bitmap.Config.ARGB_8888);
		} catch (WriterException e) {
			// An encoding failure yields null, which leaves the image view empty.
			return null;
		}
	}

	@Override
	public void onClick(View v) {
		dismiss();
		if (listenner != null) {
			listenner.barBack();
		}
	}
}
