/*
 * Builds the cartesian product of lists of string maps: the total count is computed first, that
 * many empty maps are created, then each list writes its maps into the slots in a repeating
 * pattern, so each result merges one map from every list.
 */
package com.huawei.eservice.fma.offineAnalysis.rule.expression;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CombinationUtilForMap {

	/**
	 * Builds every combination that takes one map from each list and merges
	 * the chosen maps into one.
	 */
	public static final List<Map<String, String>> getAllCombinations(List<List<Map<String, String>>> all) {

		int total = getTotalCombinationCount(all);
		List<Map<String, String>> combinations = createAllCombinations(total);
		// An empty inner list makes the total zero and yields an empty list, while an empty outer
		// list yields one empty map.
		if (total == 0) {
			return combinations;
		}

		int now = 1;
		int itemLoopNum = 1;
		int loopPerItem = 1;
		for (int i = 0; i < all.size(); i++) {

			List<Map<String, String>> values = all.get(i);
			now *= values.size();

			int index = 0;
			int currentSize = values.size();
			// itemLoopNum is how many consecutive slots share one value; for sizes 2 and 3 it is 3
			// then 1, giving A0B0, A0B1, A0B2, A1B0, A1B1, A1B2.
			itemLoopNum = total / now;
			loopPerItem = total / (itemLoopNum * currentSize);
			
			int valueIndex = 0;
			for (int j = 0; j < values.size(); j++) {
				for (int k = 0; k < loopPerItem; k++) {
					
					if(valueIndex == values.size()){
						valueIndex =0;
					}
					
					for (int m = 0; m < itemLoopNum; m++) {
						// putAll lets a later list's map overwrite an equal key from an earlier
						// list.
						combinations.get(index).putAll(values.get(valueIndex));
						index++;
					}
					valueIndex++;
				}
			}
		}
		
		return combinations;
	}

	private static List<Map<String, String>> createAllCombinations(int total) {
		List<Map<String, String>> combinations = new ArrayList<Map<String, String>>(total);
		for (int i = 0; i < total; i++) {
			combinations.add(new HashMap<String, String>());
		}
		return combinations;
	}

	private static <T> int getTotalCombinationCount(List<List<T>> all) {
		int total = 1;
		for (int i = 0; i < all.size(); i++) {
			total *= all.get(i).size();
		}
		return total;
	}

}
