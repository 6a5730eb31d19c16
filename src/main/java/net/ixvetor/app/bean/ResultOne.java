/*
 * Parses a server envelope whose msg holds one JSON object of the given class.
 */
package net.ixvetor.app.bean;

import com.alibaba.fastjson.JSON;

import java.io.Serializable;

/**
 * 
 * 服务端返回单个对象的结果
 * 
 */
public class ResultOne<T> implements Serializable {

	public Result res = new Result();
	public T t;

	/**
	 * @param result
	 * @param clazz
	 */
	public void parse(String result,Class<T> clazz) {

		res = JSON.parseObject(result, Result.class);
		if(res.OK()){
			// t is set only on code 200; otherwise it keeps its previous value, which starts as
			// null.
			t = JSON.parseObject(res.msg, clazz);
		}
	}

}
