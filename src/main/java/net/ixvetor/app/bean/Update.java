/*
 * Version-update info parsed from a server envelope, with an absolute download path.
 */
package net.ixvetor.app.bean;

import com.alibaba.fastjson.JSON;

import java.io.Serializable;

public class Update implements Serializable {
	public int verCode;
	public String path;
	/**
	 * 解析版本更新信息，path 前拼接服务地址
	 * 
	 * @param result
	 */
	public static Update parse(String result) {
		Update update = new Update();
		Result res = JSON.parseObject(result, Result.class);
		if(res.OK()){
			// On success the parsed object replaces the empty default.
			update = JSON.parseObject(res.msg, Update.class);
		}
		// The prefix is added whether or not the reply succeeded.
		update.path = BaseURLs.getURL()+update.path;
		return update;
	}
}
