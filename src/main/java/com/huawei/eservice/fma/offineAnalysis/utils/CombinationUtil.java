/*
 * Builds every combination that takes one value from each input list, in list order, with later
 * lists changing fastest. The number of rows is computed first and that many empty rows are
 * created. Then each list's values are written down its column, repeated and cycled so that every
 * row gets exactly one entry per list.
 */
package com.huawei.eservice.fma.offineAnalysis.utils;

import java.util.ArrayList;
import java.util.List;

public class CombinationUtil {
    public final static <T> List<List<T>> getAllCombinations(List<List<T>> all) {
        final int total = getTotalCombinationCount(all);
        List<List<T>> combinations = createAllCombinations(all, total);
        // Any empty inner list makes the product zero and yields an empty result. An empty outer
        // list gives total 1 and a single empty combination.
        if (total == 0) {
            return combinations;
        }
        int now = 1;
        int itemLoopNum = 1;
        int loopPerItem = 1;
        // 需要把每行及每列的值都按循环次序给到一个sesult中的位置
        for (int i = 0; i < all.size(); i++) {
            List<T> values = all.get(i);
            now *= values.size();
            int index = 0;//result循环开始的位置
            int currentSize = values.size();
            //每个数据连续存的次数
            itemLoopNum = total / now;
            //每个值连续放itemLoopNum次，整组值需要循环放的次数
            loopPerItem = total / (itemLoopNum * currentSize);
            int valueIndex = 0;
            for (int j = 0; j < values.size(); j++) {
                for (int k = 0; k < loopPerItem; k++) {
                    // The value cursor runs past the list end whenever loopPerItem is above 1, so
                    // it wraps here to restart the cycle.
                    if (valueIndex == values.size()) valueIndex = 0;//每新循环一次就从头开始取值
                    for (int m = 0; m < itemLoopNum; m++) {
                        combinations.get(index).add(values.get(valueIndex));
                        index++;
                    }
                    valueIndex++;
                }
            }
        }
        return combinations;
    }

    private static <T> List<List<T>> createAllCombinations(List<List<T>> all, int total) {
        List<List<T>> combinations = new ArrayList<>(total);
        for (int i = 0; i < total; i++) {
            combinations.add(new ArrayList<>(all.size()));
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
