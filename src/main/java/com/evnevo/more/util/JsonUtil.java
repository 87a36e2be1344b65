/*
 * Static helpers that read one top-level key of a JSON object text. getNodeJson and getNodeJsonInt
 * parse with org.json and swallow their exceptions, so any failure, blank input included, gives
 * null or 0. parserBean and parserArray reject blank arguments with IllegalArgumentException, then
 * hand the key's text from getNodeJson to fastjson to bind an object or a list.
 */
package com.evnevo.more.util;

import android.util.Log;

import com.alibaba.fastjson.JSON;

import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * 封装常用到的json方法
 */
public class JsonUtil {

	/**
	 * 构造方法私有化，不让实例化
	 */
	private JsonUtil() {
	}

	/**
	 * 获取json节点的字符串
	 * 
	 * @param node
	 *            节点名
	 */
	public static String getNodeJson(String json, String node) {
		String message = null;
		JSONObject jobj;
		try {
			if (StringUtils.isNotBlank(json)) {
				JSONTokener tokener = new JSONTokener(json);
				// Because of the cast, a top-level array throws ClassCastException, which is
				// caught below and gives null. A nested value comes back as its JSON text, e.g.
				// {"d":{"a":1}} with node d gives {"a":1}, which parserBean then binds.
				jobj = (JSONObject) tokener.nextValue();
				message = jobj.getString(node);
			} else {
				// Thrown only to reach the empty catch, so blank input returns null.
				throw new IllegalArgumentException("argument is not null");
			}
		} catch (Exception e) {
		}
		return message;
	}
	
	/**
	 * 获取json节点的整数值
	 * 
	 * @param node
	 *            节点名
	 */
	public static int getNodeJsonInt(String json, String node) {
		int message = 0;
		JSONObject jobj;
		try {
			if (StringUtils.isNotBlank(json)) {
				JSONTokener tokener = new JSONTokener(json);
				jobj = (JSONObject) tokener.nextValue();
				// getInt runs twice; a missing or non-numeric value throws on this first call, so
				// nothing is logged and 0 is returned.
				Log.i("fwr", jobj.getInt(node)+"   ==");
				message = jobj.getInt(node);
			} else {
				throw new IllegalArgumentException("argument is not null");
			}
		} catch (Exception e) {
		}
		return message;
	}

	/**
	 * 解析json字符串
	 * 
	 * @param json
	 *            json解析的字符串
	 * @param note
	 *            json的有效数据的节点字符串
	 */
	public static <T> T parserBean(String json, String note, Class<T> clazz) {
		if (StringUtils.isNotBlank(json) && StringUtils.isNotBlank(note)) {
			String mJson = getNodeJson(json, note);
			return JSON.parseObject(mJson, clazz);
		} else {
			throw new IllegalArgumentException("argument is not null");
		}
	}

	/**
	 * 解析json集合
	 * 
	 * @param json
	 *            json解析的字符串
	 * @param note
	 *            json的有效数据的节点字符串
	 */
	public static <T> List<T> parserArray(String json, String note,
			Class<T> clazz) {
		if (StringUtils.isNotBlank(json) && StringUtils.isNotBlank(note)) {
			String mJson = getNodeJson(json, note);
			return JSON.parseArray(mJson, clazz);
		} else {
			throw new IllegalArgumentException("argument is not null");
		}
	}

}
