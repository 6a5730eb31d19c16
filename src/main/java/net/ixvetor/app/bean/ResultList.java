/*
 * Parses a server envelope whose msg is a JSON array into a typed list plus its count.
 */
package net.ixvetor.app.bean;

import com.alibaba.fastjson.JSON;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ResultList<T> implements Serializable {
	private Result res;
	/**
	 * Starts empty, so a failed parse still leaves a list that can be iterated.
	 */
	private List<T> list = new ArrayList<T>();
	private int pageSize;

	public Result getRes() {
		return res;
	}


	public int getPageSize() {
		return pageSize;
	}

	public void setPageSize(int pageSize) {
		this.pageSize = pageSize;
	}

	public List<T> getList() {
		return list;
	}

	public void parse(String result,Class<T> clazz) {
		
		res = JSON.parseObject(result, Result.class);
		if(res.OK()){
			list =JSON.parseArray(res.msg, clazz);
			// pageSize becomes the parsed row count, which BaseListFragmentActivity compares with
			// 20 to decide whether more pages exist.
			pageSize = list.size();
		}
	}

}
