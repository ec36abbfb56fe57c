package com.huawei.eservice.fma.offineAnalysis.search;

import com.huawei.eservice.fma.offineAnalysis.persist.dao.core.IndexPojo;

import lombok.Data;

/**
 * 搜索记录: a log line that a rule hit during the keyword search
 */
@Data
public class SearchRecordInfo extends IndexPojo {
    private static final long serialVersionUID = 1L;

    private String taskId;
    private String ruleId;
    private String content;
    private String filePath;
    private String dataSourceType;
    private String groupNameValue;
    private int fileIndex;
    private int lineNumber;
    private int contentIndex;
    private int contextLine;
    private long logTime;
}
