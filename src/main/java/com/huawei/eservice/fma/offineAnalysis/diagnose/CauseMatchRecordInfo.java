/*
 * Holds one log record matched for a cause and rule within a task, as a Lombok data object. It
 * records where the line came from (file, line, content index, data source, node IP), its log time
 * and content, and group values and structured data kept as strings.
 */
package com.huawei.eservice.fma.offineAnalysis.diagnose;

import com.huawei.eservice.fma.offineAnalysis.persist.dao.core.IndexPojo;

import lombok.Data;

@Data
public class CauseMatchRecordInfo extends IndexPojo {
    private static final long serialVersionUID = 1L;
    
    private String taskId; 
    private String causeId; 
    private String ruleId;
    private long logTime;
    private int fileIndex;
    private String filePath;
    private String content; 
    private int contentIndex;
    private int lineNumber; 
    private String groupNameValue;
    private String structureData;
    private String dataSourceTypeName;
    private String nodeIp;
}
