/*
 * Serializes any object to a JSON string using fastjson's default settings.
 */
package kd.data.idi.util;

import com.alibaba.fastjson.JSON;

public class IDIJSONUtils {
	public static String toJsonString(Object obj) {
		return JSON.toJSONString(obj);
	}
}
