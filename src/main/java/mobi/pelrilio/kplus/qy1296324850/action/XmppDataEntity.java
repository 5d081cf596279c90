/*
 * Parses a JSON string and keeps the object found under its top-level "msg" member for later
 * reads. The constructor does all the parsing once, and each getter then reads only from that kept
 * object. getLiData flattens the entries under "ul" → "li" into one string map per entry, and
 * getPubdate reads the "pubdate" value as text. Both getters return null when no "msg" object was
 * kept.
 */
package mobi.pelrilio.kplus.qy1296324850.action;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

public class XmppDataEntity {

	private static final String XMPP_DATA_MSG_NODE = "msg";
	
	private static final String XMPP_DATA_LI_NODE = "li";
	
	private static final String XMPP_DATA_UL_NODE = "ul";
	
	private static final String XMPP_DATA_PUBDATE_NODE = "pubdate";
	
	/**
	 * Set only when the parsed top level is an object whose "msg" member is also an object;
	 * otherwise it stays null, and every getter checks for that.
	 */
	private JsonObject mJsonObject = null;
	
	public XmppDataEntity(String data){
		
		JsonParser parser = new JsonParser();
		
		JsonElement element = parser.parse(data);
		
		if(element.isJsonObject()){
			JsonObject obj = element.getAsJsonObject();
			
			// If "msg" is absent this is null, so the check below leaves mJsonObject null rather
			// than falling back to the outer object.
			element = obj.get(XMPP_DATA_MSG_NODE);
			
		}
		
		if(element != null && element.isJsonObject()){
			mJsonObject = element.getAsJsonObject();
		}
	}
	
	/**
	 * Reads the "li" entries under "ul"; a single object or an array of objects
	 * both yield one map per entry.
	 */
	public List<Map<String, String>> getLiData(){
		
		// Stays null only when no "msg" object exists; a missing or oddly shaped "ul" or "li"
		// still yields an empty list.
		List<Map<String, String>> listData = null;
		
		if(mJsonObject != null){
			listData = new ArrayList<Map<String, String>>();
			
			JsonElement element = mJsonObject.get(XMPP_DATA_UL_NODE);
			
			if(element != null && element.isJsonObject()){
				
				JsonObject obj = element.getAsJsonObject();
								
				JsonElement liEle = obj.get(XMPP_DATA_LI_NODE);
				
				if(liEle != null) {
					JsonArray liArray = null;
					
					if(liEle.isJsonObject()){
						Map<String, String> map = new HashMap<String, String>();
						
						obj = liEle.getAsJsonObject();
						
						Set<Entry<String, JsonElement>> entrySet = obj.entrySet();
						
						Entry<String, JsonElement> entry = null;
						for(Iterator<Entry<String, JsonElement>> it = entrySet.iterator(); it.hasNext();){
							entry = it.next();
							// Only primitive values are copied, as their string form; nested
							// objects, arrays and JSON nulls are dropped, so {"id":5,"tags":[1]}
							// becomes {id="5"}.
							if(entry.getValue().isJsonPrimitive()) map.put(entry.getKey(), entry.getValue().getAsString());
						}
						
						listData.add(map);
					}else if(liEle.isJsonArray()){
						liArray = liEle.getAsJsonArray();
						
						Map<String, String> map = null;
						
						for(JsonElement ele : liArray){
							
							// Array items that are not objects are skipped, so the list can be
							// shorter than the array.
							if(ele.isJsonObject()){
								map = new HashMap<String, String>();
								
								obj = ele.getAsJsonObject();
								
								Set<Entry<String, JsonElement>> entrySet = obj.entrySet();
								
								Entry<String, JsonElement> entry = null;
								for(Iterator<Entry<String, JsonElement>> it = entrySet.iterator(); it.hasNext();){
									entry = it.next();
									if(entry.getValue().isJsonPrimitive()) map.put(entry.getKey(), entry.getValue().getAsString());
								}
								
								listData.add(map);
							}
						}
					}
				}
				
			}
		}
		
		return listData;
	}
	
	public String getPubdate(){
		String strXmppPubdate = null;
		
		if(mJsonObject != null){
			JsonElement element = mJsonObject.get(XMPP_DATA_PUBDATE_NODE);
			
			// A numeric pubdate is also accepted, because getAsString returns a number's text
			// form.
			if(element != null && element.isJsonPrimitive()){
				
				JsonPrimitive primitive = element.getAsJsonPrimitive();
				
				strXmppPubdate = primitive.getAsString();
			}
		}
		
		return strXmppPubdate;
	}
	
}
