/*
 * Envelope of a server reply; code 200 means success.
 */
package net.ixvetor.app.bean;

import java.io.Serializable;

public class Result implements Serializable {

	public int code = -1; //200: 成功
	public String msg="";//成功时，返回的数据的json格式的字符串
	
	/**
	 * Only the exact code 200 counts as success.
	 */
	public boolean OK(){
		return this.code == 200;
	}
	
}
