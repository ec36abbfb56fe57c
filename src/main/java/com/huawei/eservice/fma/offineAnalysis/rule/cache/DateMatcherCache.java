/*
 * Registers date matchers by id and in insertion order, and tries a supplied list of matchers on a
 * line until one of them finds a date.
 */
package com.huawei.eservice.fma.offineAnalysis.rule.cache;

import com.huawei.eservice.fma.offineAnalysis.rule.model.DateInfo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * DateMatcherCache
 * 
 *
 */
public class DateMatcherCache implements Serializable {
    
    /**
     * serialVersionUID
     */
    private static final long serialVersionUID = 1L;
    
    private Map<String, DateMatcher> map = new HashMap<>();
    
    private List<DateMatcher> list = new ArrayList<>();
    
    /**
     * The map keeps only the last matcher for an id, but the list appends on every call, so
     * reusing an id leaves both matchers in the list.
     */
    public void put(String id, DateMatcher dateMatcher){
        map.put(id, dateMatcher);
        list.add(dateMatcher);
    }
    
    public List<DateMatcher> getDateMatcherList(){
        return list;
    }
    
    public DateMatcher get(String id){
        return map.get(id);
    }
    
    public void clear(){
        map.clear();
        list.clear();
    }

    /**
     * findDateInfo
     * 
     * @param content content
     * @param dateMatcherList dateMatcherList
     * @return DateInfo
     */
    public DateInfo findDateInfo(CharSequence content, List<DateMatcher> dateMatcherList) {
        // Searches the list passed in, not the cache's own list. Matchers are tried in list order
        // and the first non-null result wins; a null list, an empty list or no hit gives null.
        DateInfo di =null;
    	if(dateMatcherList!=null) {
    		for(DateMatcher dateMatcher : dateMatcherList) {
    			di = dateMatcher.getDateInfo(content);
                if (di != null) {
                    return di;
                }
    		}
        }
    	
        return di;
    }
   
    
    

}
