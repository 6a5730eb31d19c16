// Stand-in for ShareSDK's one-key share: the text goes to Android's share chooser.
package cn.sharesdk.onekeyshare;

import android.content.Context;
import android.content.Intent;

public class OnekeyShare {
	private String text, title;

	public void setText(String text) {
		this.text = text;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setTitleUrl(String url) {
	}

	public void setUrl(String url) {
	}

	public void setImagePath(String path) {
	}

	public void setFilePath(String path) {
	}

	public void addHiddenPlatform(String platform) {
	}

	public void setSilent(boolean silent) {
	}

	public void setPlatform(String platform) {
	}

	/**
	 * Unlike ShareSDK's panel, only title and text reach Android's share chooser; the other
	 * setters are ignored.
	 */
	public void show(Context context) {
		Intent send = new Intent(Intent.ACTION_SEND);
		send.setType("text/plain");
		send.putExtra(Intent.EXTRA_SUBJECT, title);
		send.putExtra(Intent.EXTRA_TEXT, text);
		context.startActivity(Intent.createChooser(send, title));
	}
}
