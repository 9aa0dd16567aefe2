/*
 * Describes one plate library, with a name, an id, an enable flag, a tolerance and its bounds, and
 * an optional NvrLinkItem trigger, and converts it to and from a JSONObject.
 */
package com.taltator.ibpct.device.nvr;

import com.taltator.ibpct.device.BaseDeviceLocalInfo;

import org.json.JSONObject;

public class PlateLibItem extends BaseDeviceLocalInfo {
	public String plateLibName;
	public long plateLibId;
	public boolean enable;
	public int tolerance;
	public int toleranceMax;
	public int toleranceMin;
	public NvrLinkItem trigger;
	
	public PlateLibItem() {
		
	}
	
	public static PlateLibItem parse(JSONObject json) {
		PlateLibItem item = new PlateLibItem();
		BaseDeviceLocalInfo.parseJsonValue(item, json, null);
		// After the generic pass, plateLibId is read again with optLong only when the key exists,
		// and a trigger object goes through NvrLinkItem.parse. json must be non-null because has
		// is called on it.
		if (json.has("plateLibId")) { item.plateLibId = json.optLong("plateLibId"); }
		if (json.has("trigger")) { item.trigger = NvrLinkItem.parse(json.optJSONObject("trigger")); }
		return item;
	}

	@Override
	public Object toJson() {
		JSONObject json = new JSONObject();
		try {
			json.put("plateLibName", plateLibName);
			json.put("plateLibId", plateLibId);
			json.put("enable", enable);
			json.put("tolerance", tolerance);
			json.put("toleranceMax", toleranceMax);
			json.put("toleranceMin", toleranceMin);
			// trigger is written only when it is set, so an item with no trigger produces JSON
			// without that key.
			if (trigger != null) { json.put("trigger", trigger.toJson()); }
		} catch (Exception e) { e.printStackTrace(); }
		// If a put throws, the catch prints the stack trace and the object is returned with only
		// the keys added before the failure.
		return json;
	}
}
