/*
 * Flattens a JSON array of nested areas into one list, breadth-first. Top-level entries get parent
 * id "0", and each deeper entry gets its parent's areaId. Each pass parses the children of the
 * previous level and continues until no area on the current level has children, so the result
 * lists every first-level area, then every second-level area, and so on.
 */
package com.zendetro.wqzs.bean.customer;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CustomerAreaParser {
	
	/**
	 * Shared static buffer: each call clears it while holding the class lock and returns a copy,
	 * so earlier results are not changed by the next call.
	 */
	private static ArrayList<CustomerArea> results = new ArrayList<>();

	public static synchronized List<CustomerArea> parseAreaInfos(String dataStr) throws JSONException{
		results.clear();
		List<CustomerArea> areas = new ArrayList<>();
		
		// Malformed input throws JSONException. An empty array skips the level loop and returns an
		// empty list.
		JSONArray areaArray = new JSONArray(dataStr);
		
		for(int i=0;i<areaArray.length();i++){
			// Each element is read as a string and parsed again into a JSONObject.
			JSONObject areaObject = new JSONObject(areaArray.optString(i));
			CustomerArea area = new CustomerArea();
			
			area.setLevel(areaObject.getInt("level"));
			area.setAreaId(areaObject.getString("areaId"));
			area.setAeraName(areaObject.getString("aeraName"));
			
			// At the top level, any non-null "children" value sets the child flag, even an empty
			// array; the next pass then simply loops zero times for that area.
			if(!areaObject.isNull("children")){
				area.setHasChildArea(true);
				area.setChildJson(areaObject.getJSONArray("children"));
			}
			area.setParentId("0");
			areas.add(area);
			results.add(area);
		}
		
		// Each pass replaces areas with the level below it. For example, regions with cities with
		// districts takes two passes and stops when no district has children.
		while(hasNextLevel(areas)){
			areas = getNextLevels(areas);
		}
		return new ArrayList<>(results);
	}
	
	private static List<CustomerArea> getNextLevels(List<CustomerArea> areas) throws JSONException {
		List<CustomerArea> nextLevelAreas = new ArrayList<>();
		
		for(int k = 0; k<areas.size(); k++){
			CustomerArea area = areas.get(k);
			
			if(area.isHasChildArea()){
				JSONArray areaArray = area.getChildJson();
				
				for(int i=0;i<areaArray.length();i++){
					JSONObject areaObject = new JSONObject(areaArray.optString(i));
					CustomerArea parseArea = new CustomerArea();
					
					parseArea.setLevel(areaObject.getInt("level"));
					parseArea.setAreaId(areaObject.getString("areaId"));
					parseArea.setAeraName(areaObject.getString("aeraName"));
					
					// Deeper levels require the "children" key: getJSONArray throws if it is
					// missing, and only a non-empty array sets the child flag.
					JSONArray childJson = areaObject.getJSONArray("children");
					if(childJson.length()!=0){
						parseArea.setHasChildArea(true);
						parseArea.setChildJson(childJson);
					}
					parseArea.setParentId(area.getAreaId());
					results.add(parseArea);
					nextLevelAreas.add(parseArea);
				}
			}
		}
		return nextLevelAreas;
	}

	/**
	 * Returns true as soon as any area on the given level has children; a null or empty list
	 * returns false.
	 */
	private static boolean hasNextLevel(final List<CustomerArea> areas) {
		if (areas == null || areas.size() == 0) {
			return false;
		}

		for (int i = 0; i < areas.size(); i++) {
			CustomerArea area = areas.get(i);
			if (area.isHasChildArea()) {
				return true;
			}
		}
		return false;
	}
}
