/*
 * Holds one place in a file where a diagnosis rule matched: the matched text, its line, the source
 * file, a date and any fault objects. The rule's own commands fill in the derived data.
 * searchFaultObject and the no-argument setDateInfo run the rule's object and match commands over
 * the content, so the rule and content must be set before either is called. Records sort by file
 * path, then date, then line. Equality and hashing use only the file index, the line number and
 * the rule.
 */
package com.huawei.eservice.fma.offineAnalysis.diagnose;

import com.huawei.eservice.fma.offineAnalysis.persist.dao.core.IndexPojo;
import com.huawei.eservice.fma.offineAnalysis.rule.cache.DateMatcherCache;
import com.huawei.eservice.fma.offineAnalysis.rule.model.DateInfo;
import com.huawei.eservice.fma.offineAnalysis.rule.model.FaultObject;
import com.huawei.eservice.fma.offineAnalysis.rule.model.MatchCommand;
import com.huawei.eservice.fma.offineAnalysis.rule.model.ObjectCommand;
import com.huawei.eservice.fma.offineAnalysis.rule.model.Rule;
import com.huawei.eservice.fma.offineAnalysis.utils.DateUtil;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class RecordInfo extends IndexPojo implements Comparable<RecordInfo>, Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * rule的内容
     */
    private Rule rule;

    /**
     * 诊断规则匹配到的内容
     */
    private CharSequence content;
    
    /**
     * Lower-case copy of content, built on the first call to getIgnoreContent and kept after that;
     * setContent does not clear it.
     */
    private String ignoreContent;

    /**
     * 匹配到的行号
     */
    private int lineNumber;

    /**
     * 关键字在记录中的位置
     */
    private int contentIndex;

    /**
     * 匹配到的时间
     */
    private DateInfo dateInfo;

    /**
     * 匹配到的故障对象
     */
    private List<FaultObject> faultObjectList = new ArrayList<FaultObject>(1);

    /**
     * Position of the source file; equals and hashCode use this instead of the path.
     */
    private int fileIndex;

    /**
     * 文件信息数据
     */
    private String filePath;

    /**
     * 源文件信息数据
     */
    private File file;

    /**
     * 文件的最后修改时间
     */
    private long filelastModifyTime;

    /**
     * 归档文件的路径id
     */
    private String filePathIds;

    /**
     * 当前记录信息
     */
    private String structureData = "";

    /**
     * 当前记录来源文件类型信息
     */
    private String dataSourceType = "";

    /**
     * 该记录对应的诊断规则命令
     */
    private String recordDiagnoseCommand = "";
    
    /**
     * Named values from the match, keyed by group name; StatsPipeFilter looks up a record's value
     * for a group field here when it builds group keys.
     */
    private Map<String, String> getGroupNameValue = new HashMap<String, String>();
    
    private int contextLine;

    public int getContextLine() {
		return contextLine;
	}

	public void setContextLine(int contextLine) {
		this.contextLine = contextLine;
	}

	public Map<String, String> getGetGroupNameValue() {
		return getGroupNameValue;
	}

	public void setGetGroupNameValue(Map<String, String> getGroupNameValue) {
		this.getGroupNameValue = getGroupNameValue;
	}

	/**
	 * Runs each of the rule's object commands over the content and appends every non-null result
	 * to faultObjectList. The list is added to, not replaced, and nothing happens when no rule is
	 * set.
	 */
	public void searchFaultObject() {
        if (rule != null) {
            List<ObjectCommand> objectCommandList = rule.getObjectCommandList();
            FaultObject faultObject = null;

            for (ObjectCommand objectCommand : objectCommandList) {
                faultObject = objectCommand.find(content);

                if (faultObject != null) {
                    faultObjectList.add(faultObject);
                }
            }
        }
    }

    /**
     * Takes the greatest DateInfo, by its natural order, among the results of the rule's match
     * commands. When no command yields a date but a file is set, the date is built from
     * filelastModifyTime, which has to be set separately. When neither applies, or no rule is set,
     * the current date is kept.
     */
    public void setDateInfo() {
        if (rule != null) {
            List<MatchCommand> matchCommandList = rule.getMatchCommandList();
            List<DateInfo> dateInfoList = new ArrayList<DateInfo>();
            DateInfo dataInfo = null;

            for (MatchCommand matchCommand : matchCommandList) {
                dataInfo = matchCommand.find(content);
                if (dataInfo != null) {
                    dateInfoList.add(dataInfo);
                }
            }
            if (!dateInfoList.isEmpty()) {
                Collections.sort(dateInfoList);
                dateInfo = dateInfoList.get(dateInfoList.size() - 1);
            } else if (file != null) {
                // 使用目标文件的最后修改时间填充
                dateInfo = new DateInfo(DateUtil.getDateStr(filelastModifyTime), filelastModifyTime);
            }
        }
    }

    /**
     * Always replaces the date with whatever the cache finds in the content using its own matcher
     * list.
     */
    public void setDateInfo(DateMatcherCache dateMatcherCache) {
        dateInfo = dateMatcherCache.findDateInfo(this.getContent(), dateMatcherCache.getDateMatcherList());
    }

    public void setDateInfo(DateInfo dateInfo) {
        this.dateInfo = dateInfo;
    }

    public CharSequence getContent() {
        return content;
    }
    
    public String getIgnoreContent() {
    	// Content must be set before the first call; Locale.ROOT makes the lower-casing the same
    	// under every default locale.
    	if(ignoreContent == null){
    		ignoreContent = content.toString().toLowerCase(Locale.ROOT);
    		
    	}
    	return ignoreContent;
    	
    }

    public void setContent(CharSequence content) {
        this.content = content;
    }

    public DateInfo getDateInfo() {
        return dateInfo;
    }

    public Rule getRule() {
        return rule;
    }

    public void setRule(Rule rule) {
        this.rule = rule;
    }

    public int getLineNumber() {
        return lineNumber;
    }

    public void setLineNumber(int lineNumber) {
        this.lineNumber = lineNumber;
    }

    public List<FaultObject> getFaultObjectList() {
        return faultObjectList;
    }

    public void setFileIndex(int fileIndex) {
        this.fileIndex = fileIndex;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public int getFileIndex() {
        return fileIndex;
    }

    public File getFile() {
        return file;
    }

    public void setFile(File file) {
        this.file = file;
    }

    public long getFilelastModifyTime() {
        return filelastModifyTime;
    }

    public void setFilelastModifyTime(long filelastModifyTime) {
        this.filelastModifyTime = filelastModifyTime;
    }

    public String getFilePathIds() {
        return filePathIds;
    }

    public void setFilePathIds(String filePathIds) {
        this.filePathIds = filePathIds;
    }

    public int getContentIndex() {
        return contentIndex;
    }

    public void setContentIndex(int contentIndex) {
        this.contentIndex = contentIndex;
    }

    public String getDataSourceType() {
        return dataSourceType;
    }

    public void setDataSourceType(String dataSourceType) {
        this.dataSourceType = dataSourceType;
    }

    public String getRecordDiagnoseCommand() {
        return recordDiagnoseCommand;
    }

    public void setRecordDiagnoseCommand(String recordDiagnoseCommand) {
        this.recordDiagnoseCommand = recordDiagnoseCommand;
    }

    /**
     * file name order and sequence by date and line number
     */
    @Override
    public int compareTo(RecordInfo o) {
        int result = getFilePath().compareTo(o.getFilePath());

        if (result == 0) {
            long time1 = (dateInfo == null ? 0 : dateInfo.getTime());
            long time2 = (o.dateInfo == null ? 0 : o.dateInfo.getTime());

            // The longs are compared rather than subtracted, so times far apart cannot overflow
            // the int result.
            result = (time1 > time2 ? 1 : (time1 == time2 ? 0 : -1));
            if (result == 0) {
                result = lineNumber - o.lineNumber;
            }
        }

        return result;
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;

        // Uses the same three fields as equals, so equal records hash alike. File path, content
        // and date play no part here, unlike in compareTo.
        result = prime * result + fileIndex;
        result = prime * result + lineNumber;
        result = prime * result + ((rule == null) ? 0 : rule.hashCode());

        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        if (getClass() != obj.getClass()) {
            return false;
        }

        RecordInfo other = (RecordInfo) obj;

        if (fileIndex != other.fileIndex) {
            return false;
        }
        if (lineNumber != other.lineNumber) {
            return false;
        }
        if (rule == null) {
            if (other.rule != null) {
                return false;
            }
        } else if (!rule.equals(other.rule)) {
            return false;
        }
        return true;
    }

    public String getStructureData() {
        return structureData;
    }

    public void setStructureData(String structureData) {
        this.structureData = structureData;
    }

    @Override
    public String toString() {	
	    return "RecordInfo [rule=" + rule + ", content=" + content + ", lineNumber=" + lineNumber
	            + ", dateInfo=" + dateInfo + ", faultObjectList=" + faultObjectList + ", fileIndex="
	            + fileIndex + ", filePath=" + filePath+"]";
    }
}
