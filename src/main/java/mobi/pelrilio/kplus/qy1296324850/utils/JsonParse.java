/*
 * Turns Gson's parse tree into plain Java collections. JSON objects become HashMap<String,Object>,
 * arrays become ArrayList<Object>, and primitives become their string form. The public parseJson
 * methods choose a branch by element type and hand off to the private array and object walkers,
 * which recurse into each other for nested values. Example: {"a":[1,{"b":true}]} becomes a map
 * whose key a holds a list of "1" and the map {b="true"}.
 */
package mobi.pelrilio.kplus.qy1296324850.utils;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * JSON解析工具
 * 
 * **/
public class JsonParse {
	/**
	 * 解析JSON串
	 * 
	 * @param json
	 *            JSON串
	 * @return 解析对象
	 * */
	public static Object parseJson(String json) {
		Object obj = null;
		JsonParser parser = new JsonParser();
		// Gson's parser throws JsonSyntaxException on malformed text, and this method does not
		// catch it.
		JsonElement jsonElem = parser.parse(json);

		if (jsonElem != null) {
			// array
			if (jsonElem.isJsonArray()) {
				obj = parseJsonArray(jsonElem.getAsJsonArray());
			} else if (jsonElem.isJsonObject()) {
				// object
				obj = parseJsonObject(jsonElem.getAsJsonObject());
			} else {
				// 默认
				obj = jsonElem.getAsJsonPrimitive().getAsString();
			}
		}

		// This prints the result to standard output on every call.
		System.out.println(obj);
		return obj;
	}

	/**
	 * 解析JSON元素
	 * 
	 * @param json
	 *            JSON元素
	 * @return 解析对象
	 * */
	public static Object parseJson(JsonElement json) {
		// Unlike the String overload, this one does no null check and prints nothing, so a null
		// element throws NullPointerException.
		Object obj = null;

		// array
		if (json.isJsonArray()) {
			obj = parseJsonArray(json.getAsJsonArray());
		} else if (json.isJsonObject()) {
			// object
			obj = parseJsonObject(json.getAsJsonObject());
		} else {
			// 默认
			obj = json.getAsJsonPrimitive().getAsString();
		}

		return obj;
	}

	/**
	 * 解析JSON数组
	 * 
	 * @param json
	 *            JSON数组
	 * @return List<Object> 数组
	 * */
	private static List<Object> parseJsonArray(JsonArray json) {
		List<Object> arrayValList = new ArrayList<Object>();
		for (JsonElement jsonElem : json) {
			if (jsonElem.isJsonArray()) {
				arrayValList.add(parseJsonArray(jsonElem.getAsJsonArray()));
			} else if (jsonElem.isJsonObject()) {
				arrayValList.add(parseJsonObject(jsonElem.getAsJsonObject()));
			} else if (jsonElem.isJsonPrimitive()) {
				// Numbers and booleans become strings, so 3 gives "3"; JSON nulls match no branch
				// and are dropped, so [1,null,2] yields two items.
				arrayValList.add(jsonElem.getAsJsonPrimitive().getAsString());
			}
		}

		return arrayValList;
	}

	/**
	 * 解析JSON对象
	 * 
	 * @param json
	 *            JSON对象
	 * @return Map<String,Object> 对象
	 * */
	private static Map<String, Object> parseJsonObject(JsonObject json) {
		// HashMap does not keep the source member order.
		Map<String, Object> mapVal = new HashMap<String, Object>();
		for (Map.Entry<String, JsonElement> entry : json.entrySet()) {
			if (entry.getValue().isJsonArray()) {
				mapVal.put(entry.getKey(),
						parseJsonArray(entry.getValue().getAsJsonArray()));
			} else if (entry.getValue().isJsonObject()) {
				mapVal.put(entry.getKey(),
						parseJsonObject(entry.getValue().getAsJsonObject()));
			} else if (entry.getValue().isJsonNull()) {
				// A null member becomes an empty string, so {"x":null} maps x to ""; inside
				// arrays, nulls are dropped instead.
				mapVal.put(entry.getKey(), "");
			} else {
				mapVal.put(entry.getKey(),
						entry.getValue().getAsJsonPrimitive().getAsString());
			}
		}
		return mapVal;
	}
}
