/*
 * Takes the last path segment, so /a/b/c.jpg gives c.jpg, or an empty string when
 * BaseStringUtils.isEmpty accepts the path.
 */
package net.ixvetor.app.common;

import java.io.File;

public class FileUtils {

	/** 路径中的文件名 */
	public static String getFileName(String filePath) {
		return BaseStringUtils.isEmpty(filePath) ? "" : new File(filePath).getName();
	}
}
