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

		// Product of all list sizes. An empty outer list gives 1, so the result is one empty map.
		int total = getTotalCombinationCount(all);
		List<Map<String, String>> mysesult = createAllCombinations(total);
		if (total == 0) {
			return mysesult;
		}

		int now = 1;
		int itemLoopNum = 1;
		int loopPerItem = 1;
		for (int i = 0; i < all.size(); i++) {

			List<Map<String, String>> temp = all.get(i);
			now *= temp.size();

			int index = 0;
			int currentSize = temp.size();
			// Sizes [2,3], total 6: list 0 gets itemLoopNum 3 and loopPerItem 1 (a0 a0 a0 a1 a1
			// a1). List 1 gets 1 and 2 (b0 b1 b2 b0 b1 b2), so the last list varies fastest.
			itemLoopNum = total / now;
			loopPerItem = total / (itemLoopNum * currentSize);
			
			int myindex = 0;
			for (int j = 0; j < temp.size(); j++) {
				for (int k = 0; k < loopPerItem; k++) {
					
					if(myindex == temp.size()){
						myindex =0;
					}
					
					for (int m = 0; m < itemLoopNum; m++) {
						// A later list overwrites keys set by an earlier one.
						mysesult.get(index).putAll(temp.get(myindex));
						index++;
					}
					myindex++;
				}
			}
		}
		
		return mysesult;
	}

	private static List<Map<String, String>> createAllCombinations(int total) {
		List<Map<String, String>> mysesult = new ArrayList<Map<String, String>>(total);
		for (int i = 0; i < total; i++) {
			mysesult.add(new HashMap<String, String>());
		}
		return mysesult;
	}

	private static <T> int getTotalCombinationCount(List<List<T>> all) {
		int total = 1;
		for (int i = 0; i < all.size(); i++) {
			total *= all.get(i).size();
		}
		return total;
	}

}
