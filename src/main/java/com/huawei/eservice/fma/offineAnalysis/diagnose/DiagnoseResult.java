/*
 * Accumulates diagnosis output as a growing flow text buffer and an ordered list of action
 * parameters. Both getters return the live builder and list, so callers can append to them
 * directly. The list-based addActionParam adds every entry in order and keeps duplicates.
 */
package com.huawei.eservice.fma.offineAnalysis.diagnose;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class DiagnoseResult implements Serializable {
  
    private static final long serialVersionUID = 1L;
    
    private StringBuilder flowInfo = new StringBuilder();
    
    private List<String> actionParams = new ArrayList<String>();
    
    public StringBuilder getFlowInfo() {
        return flowInfo;
    }

    
    public List<String> getActionParams() {
        return actionParams;
    }

    public void appendFlowInfo(CharSequence content) {
        this.flowInfo.append(content);
    }
    
    
    public void addActionParam(String content) {
        this.actionParams.add(content);
    }
    
    public void addActionParam(List<String> paramList) {
        this.actionParams.addAll(paramList);
    }
}
