/*
 * Collects cause groups for one Pheno, keyed by group id. When a group's id is already present,
 * addCauseGroup adds each of its causes to the stored group, and the newer group object itself is
 * not kept. getCauseGroupList returns a new list in HashMap order, which is unspecified.
 */
package com.huawei.eservice.fma.offineAnalysis.rule.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CauseGroupList implements Serializable{
    private static final long serialVersionUID = 1L;
    private Pheno pheno;
    private Map<String,CauseGroup> map = new HashMap<String,CauseGroup>();
    
    public CauseGroupList() {
        
    }
    
    public CauseGroupList(Pheno pheno) {
        this.pheno = pheno;
    }
   
    public void addCauseGroup(CauseGroup causeGroup) {
        CauseGroup cg = map.get(causeGroup.getId());
        if(cg != null){
            for(Cause cause : causeGroup.getCauseList()){
                cg.add(cause);
            }
        } else {
            map.put(causeGroup.getId(), causeGroup);
        }
    }
    
    public List<CauseGroup> getCauseGroupList() {
        return new ArrayList<CauseGroup>(map.values());
    }
    
    public CauseGroup getCauseGroup(String causeGroupId) {
        return map.get(causeGroupId);
    }

    public Pheno getPheno() {
        return pheno;
    }
    
}
