/*
 * startServer is overridden so that a host given on the command line is kept instead of being
 * replaced by the one AppTestBase sets. start then reads the home list once it fills and draws the
 * window into a bitmap.
 */
package com.ixvetor.eyedian;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.ListView;

import com.ixvetor.eyedian.bean.Ebar;
import com.ixvetor.eyedian.ui.MainActivity;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

/**
 * The README's start command: MainActivity against the server's stand-in (or the server that
 * -Dapp.server.host names), the bars of the home list printed and the window saved as
 * target/home.png.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart extends AppTestBase {

	@Override
	public void startServer() throws Exception {
		// Without the base call, the per-test reset of StubServer and of the payment flags is also
		// skipped.
		if (System.getProperty("app.server.host") == null)
			super.startServer();
	}

	@Test
	public void start() throws Exception {
		MainActivity main = startMain();
		ListView list = (ListView) main.findViewById(R.id.base_list);
		// Waits for more than two entries, then prints only the entries that are Ebar, skipping
		// other row kinds.
		waitFor("the home list", () -> list.getAdapter() != null && list.getAdapter().getCount() > 2);
		for (int i = 0; i < list.getCount(); i++)
			if (list.getItemAtPosition(i) instanceof Ebar)
				System.out.println("bar: " + ((Ebar) list.getItemAtPosition(i)).barName);
		View root = main.getWindow().getDecorView();
		Bitmap shot = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		// NATIVE graphics mode makes this draw real pixels into a bitmap sized to the laid-out
		// decor view.
		root.draw(new Canvas(shot));
		File png = new File("target/home.png");
		try (FileOutputStream out = new FileOutputStream(png)) {
			shot.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("window: " + png.getAbsolutePath());
	}
}
