/*
 * Builds server URLs from a host taken from the app.server.host system property, with a fallback
 * default.
 */
package net.ixvetor.app.bean;

public class BaseURLs {
    
    public static final String HTTP = "http://";
    public static final String  HOST = System.getProperty("app.server.host", "www.app-server.example/");
    // 上传日志
    public final static String appuploadlog = "/appuploadlog/appuploadlog_uploadAndroidLog.do";
 
    public static String getURL(){
    	StringBuilder url = new StringBuilder();
    	url.append(HTTP).append(HOST).append("/");
    	return url.toString();
    }

    public static String getURL(String method){
    	StringBuilder url = new StringBuilder();
    	url.append(HTTP).append(HOST).append("/mobile").append(method);
    	return url.toString();
    }
}
