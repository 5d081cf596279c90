/*
 * Parses a response string once and answers questions about its {"root":{"state","message"}}
 * structure. The constructor keeps the root object when the text is a JSON object whose root is an
 * object. Otherwise mJsonObject stays null, isRequestOk returns false and getMessage returns null.
 * Most readers first require isRequestOk, then look up one key inside message. They return null,
 * "" or false when any step of that path is missing or has the wrong JSON type.
 */
package mobi.pelrilio.kplus.qy1296324850.action;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import mobi.pelrilio.kplus.qy1296324850.bean.ResponseState;

/**
 * 获取网络请求数据实体类
 */
public class JLHttpGetResEntity {
	private JsonObject mJsonObject = null;
	
	/**
	 * 构造函数
	 * @param inputStr 原始数据
	 */
	public JLHttpGetResEntity(String inputStr){
		JsonParser parse = new JsonParser();
		JsonElement elem = parse.parse(inputStr); //解析json
		if(elem.isJsonObject()){
			elem = elem.getAsJsonObject().get("root");
			if(elem.isJsonObject()){
				mJsonObject = elem.getAsJsonObject();
			}
		}
	}
	
	/**
	 * 是否能缓存
	 * @return
	 */
	public boolean canCache(){
		// True only for a non-empty item array. An empty item array or an item object gives false,
		// and JLHttpGetReq uses this result to decide whether to store a response.
		boolean result = false;
		if(isRequestOk()){
			JsonElement msgElem = getMessage();
			if(msgElem != null){
				if(msgElem.isJsonObject()){
					JsonObject itemRoot = msgElem.getAsJsonObject();
					msgElem = itemRoot.get("item");
					if(msgElem != null){
						if(msgElem.isJsonArray()){
							JsonArray jsonArr = msgElem.getAsJsonArray();
							if(jsonArr.size() > 0){
								result = true;
							}
						}
					}
				}
			}
		}
		return result;
	}
	
	/**
	 * 获取底部栏或者菜单
	 * @param keyStr 主键值
	 * @return
	 */
	public List<Map<String, String>> getAppBarOrMenu(String keyStr){
		// Builds one map per element of the message[keyStr] array and returns null unless that
		// value is an array. Values are read with getAsString, so they are expected to be JSON
		// primitives.
		List<Map<String, String>> arrList = null;
		if(isRequestOk()){
			JsonElement msgElem = getMessage();
			if(msgElem != null){
				if(msgElem.isJsonObject()){
					JsonObject itemRoot = msgElem.getAsJsonObject();
					msgElem = itemRoot.get(keyStr);
					if(msgElem != null){
						if(msgElem.isJsonArray()){
							JsonArray jsonArr = msgElem.getAsJsonArray();
							
							Map menuItemMap = null;
							// Individual calls on the returned list and its maps are synchronized
							// through these wrappers.
							arrList = Collections.synchronizedList(new ArrayList<Map<String, String>>());
							for (Iterator iterator = jsonArr.iterator(); iterator.hasNext();) {
							    JsonElement menuElem = (JsonElement) iterator.next();
							    if(menuElem.isJsonObject()){
							    	menuItemMap = null;
							    	menuItemMap = Collections.synchronizedMap(new HashMap<String, String>());
							    	
							    	JsonObject menuItemObj = menuElem.getAsJsonObject();
							    	for (Map.Entry<String, JsonElement> itemEntry : menuItemObj.entrySet()) {
										String entryKey = itemEntry.getKey();
										String entryValue = itemEntry.getValue().getAsString();
										menuItemMap.put(entryKey, entryValue);
									}
							    }
							    arrList.add(menuItemMap);
							}
						}
					}
				}
			}
		}
		return arrList;
	}
	
	/**
	 * 获取底部栏颜色
	 * @return
	 */
	public String getAppColor(){
		String color = null;
		if(isRequestOk()){
			JsonElement msgElem = getMessage();
			if(msgElem != null){
				if(msgElem.isJsonObject()){
					JsonObject itemRoot = msgElem.getAsJsonObject();
					msgElem = itemRoot.get("color");
					if(msgElem != null){
						// A non-primitive color, such as an object, yields null rather than a
						// string.
						if(msgElem.isJsonPrimitive()){
							color = msgElem.getAsString();
						}
					}
				}
			}
		}
		return color;
	}
	
	/**
	 * 获取应用配置
	 * @return
	 */
	public Map<String, String> getAppConfig(){
		Map<String, String> configMap = null;
		if(isRequestOk()){
			JsonElement msgElem = getMessage();
			if(msgElem != null){
				if(msgElem.isJsonObject()){
					JsonObject itemRoot = msgElem.getAsJsonObject();
					msgElem = itemRoot.get("config");
					if(msgElem != null){
						if(msgElem.isJsonObject()){
							JsonObject configElem = msgElem.getAsJsonObject();
							
							// Flattens message.config into key/string pairs; the result is null
							// when config is absent or is not an object.
							configMap = Collections.synchronizedMap(new HashMap<String, String>());
							for (Map.Entry<String, JsonElement> entryDate : configElem.entrySet()) {
								if(entryDate != null){
									String entryKey = entryDate.getKey();
									String entryValue = entryDate.getValue().getAsString();
									configMap.put(entryKey, entryValue);
								}
							}
						}
					}
				}
			}
		}
		return configMap;
	}
	
	/**
	 * 获取底部栏主题色
	 * @return
	 */
	public String getAppTheme(){
		String theme = null;
		if(isRequestOk()){
			JsonElement msgElem = getMessage();
			if(msgElem != null){
				if(msgElem.isJsonObject()){
					JsonObject itemRoot = msgElem.getAsJsonObject();
					msgElem = itemRoot.get("theme");
					if(msgElem != null){
						if(msgElem.isJsonPrimitive()){
							theme = msgElem.getAsString();
						}
					}
				}
			}
		}
		return theme;
	}
	
	/**
	 * 获取日期
	 * @return
	 */
	public String getDateStr(){
		String dateStr = null;
		if(isRequestOk()){
			JsonElement msgElem = getMessage();
			if(msgElem != null){
				if(msgElem.isJsonObject()){
					JsonObject itemRoot = msgElem.getAsJsonObject();
					// The has check makes an absent date return null.
					if(itemRoot.has("date")){
						msgElem = itemRoot.get("date");
						if(msgElem != null){
							if(msgElem.isJsonPrimitive()){
								dateStr = msgElem.getAsString();
							}
						}
					}
				}
			}
		}
		return dateStr;
	}
	
	/**
	 * 获取最后一条连接
	 * @return
	 */
	public String getLastLink(){
		// Because canCache is required, item is a non-empty array here. The link of its last
		// element is returned (index 2 of a three-element array), or "" when that element has no
		// link.
		String result = "";
		if(canCache()){
			JsonElement msgElem = getMessage();
			if(msgElem != null){
				if(msgElem.isJsonObject()){
					JsonObject itemRoot = msgElem.getAsJsonObject();
					msgElem = itemRoot.get("item");
					if(msgElem.isJsonObject()){
						JsonObject dataElem = msgElem.getAsJsonObject();
						if(dataElem.has("link")){
							result = dataElem.get("link").getAsString();
						}
					}else if(msgElem.isJsonArray()){
						JsonArray array = msgElem.getAsJsonArray();
						JsonObject dataElem = array.get(array.size() - 1).getAsJsonObject();
						if(dataElem.has("link")){
							result = dataElem.get("link").getAsString();
						}
					}
				}
			}
		}
		
		return result;
	}
	
	/**
	 * 返回message节点
	 * @return
	 */
	public JsonElement getMessage(){
		// Null when no root was parsed or the root has no message key.
		JsonElement elem = null;
		if(mJsonObject != null){
			elem = mJsonObject.get("message");
		}
		return elem;
	}
	
	/**
	 * 是否空
	 * @return
	 */
	public boolean isEmptyData(){
		// True only when the state is ok and item is an empty array; a missing item gives false
		// here and in canCache alike.
		boolean result = false;
		if(isRequestOk()){
			JsonElement msgElem = getMessage();
			if(msgElem != null){
				if(msgElem.isJsonObject()){
					JsonObject itemRoot = msgElem.getAsJsonObject();
					msgElem = itemRoot.get("item");
					if(msgElem != null){
						if(msgElem.isJsonArray()){
							JsonArray jsonArr = msgElem.getAsJsonArray();
							if(jsonArr.size() == 0){
								result = true;
							}
						}
					}
				}
			}
		}
		return result;
	}
	
	/**
	 * 是否是多条记录
	 * @return
	 */
	public boolean isMutipleData(){
		// Checks only that message has an item key, without looking at the state or at item's
		// type.
		boolean result = false;
		JsonElement msgElem = getMessage();
		if(msgElem != null){
			if(msgElem.isJsonObject()){
				JsonObject itemRoot = msgElem.getAsJsonObject();
				result = itemRoot.has("item");
			}
		}
		return result;
	}
	
	/**
	 * 请求是否成功
	 * @return
	 */
	public boolean isRequestOk(){
		// Success is defined as any state other than FAIL's value, so an unknown state string or a
		// number counts as success.
		boolean result = false;
		if(mJsonObject != null){
			JsonElement elem = mJsonObject.get("state");
			if(elem.isJsonPrimitive()){
				JsonPrimitive stateJson = elem.getAsJsonPrimitive();
				String state = stateJson.getAsString();
				if(!ResponseState.FAIL.getValue().equals(state)){
					result = true;
				}
			}
		}
		return result;
	}
	
	/**
	 * 是否空数据
	 * @return
	 */
	public boolean messageIsEmptyData(){
		// True when message is the primitive empty string; the state is not checked.
		boolean result = false;
		JsonElement msgElem = getMessage();
		if(msgElem != null){
			if(msgElem.isJsonPrimitive()){
				String msgStr = msgElem.getAsString();
				if("".equals(msgStr)){
					result = true;
				}
			}
		}
		return result;
	}
}
