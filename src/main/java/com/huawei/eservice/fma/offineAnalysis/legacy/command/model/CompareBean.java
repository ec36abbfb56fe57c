/*
 * Serializable holder for a list of HostInfoBean entries; the getter and setter pass the list
 * reference through without copying or checking it.
 */
package com.huawei.eservice.fma.offineAnalysis.legacy.command.model;

import java.io.Serializable;
import java.util.List;

public class CompareBean implements Serializable{
    
    private static final long serialVersionUID = 1L;

    private List<HostInfoBean> hostGroupInfoList;

	public List<HostInfoBean> getHostGroupInfoList() {
		return hostGroupInfoList;
	}

	public void setHostGroupInfoList(List<HostInfoBean> hostGroupInfoList) {
		this.hostGroupInfoList = hostGroupInfoList;
	}
    
}
