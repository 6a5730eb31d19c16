// Stand-in for ShareSDK's Facebook platform name.
package cn.sharesdk.facebook;

public class Facebook {
	public static final String NAME = "Facebook";
}
