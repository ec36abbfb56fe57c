/*
 * Collects Lucene sort fields in the order they are added and combines them into one Sort, where
 * the first field added decides the order and later ones break ties.
 */
package com.huawei.eservice.fma.offineAnalysis.persist.dao.util;

import java.util.ArrayList;
import java.util.List;

import org.apache.lucene.search.Sort;
import org.apache.lucene.search.SortField;

public class CombinationQuery {
    private List<SortField> fieldList;
    
    public void addSortField(String fieldName, SortField.Type fieldType, boolean reverse){
        if(null==fieldList){
            fieldList = new ArrayList<>();
        }
        
        fieldList.add(new SortField(fieldName, fieldType, reverse));
    }
    
    public Sort getSort(){
        if(null!=fieldList&&!fieldList.isEmpty()){
            return new Sort(fieldList.toArray(new SortField[fieldList.size()]));
        }
        // With no field added, null is returned instead of an empty Sort.
        return null;
    }
}
