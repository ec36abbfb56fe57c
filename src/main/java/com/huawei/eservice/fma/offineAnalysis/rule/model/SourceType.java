/*
 * Groups the file analyzers that belong to one FileCategorizer and runs a content processor over
 * each file they wrap. The ruleSearch flag defaults to true and is copied from the categorizer
 * only by the one-argument constructor; setFileCategorizer leaves it unchanged. eachFile logs a
 * failing analyzer and moves on, so the remaining files are still processed. destroy empties the
 * analyzer list but keeps the categorizer.
 */
package com.huawei.eservice.fma.offineAnalysis.rule.model;

import com.huawei.eservice.fma.offineAnalysis.search.IFileContentProcessor;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * 源类型
 * 
 */
public class SourceType implements Serializable {

    /**
     * log
     */
    private static final Logger log = LogManager.getLogger(SourceType.class);

    /**
     * Serialized version identifier
     */
    private static final long serialVersionUID = 1L;

    private FileCategorizer fileCategorizer;

    /**
     * 文件分析器列表
     */
    private List<FileAnalyzer> fileAnalyzerList = new ArrayList<>();

    private boolean ruleSearch = true;

    public SourceType() {
    }

    public SourceType(FileCategorizer fileCategorizer) {
        this.fileCategorizer = fileCategorizer;
        // Copied once here; later changes to the categorizer are not reflected.
        ruleSearch = fileCategorizer.isRuleSearch();
    }

    public boolean isRuleSearch() {
        return ruleSearch;
    }

    /**
     * 添加文件分析对象到列表
     * 
     * @param fileAnalyzer 文件分析器
     */
    public void add(FileAnalyzer fileAnalyzer) {
        fileAnalyzerList.add(fileAnalyzer);
    }

    public List<FileAnalyzer> getFileAnalyzerList() {
        return fileAnalyzerList;
    }

    public List<File> getFileList() {
        // Builds a new list on each call, with one file per analyzer in analyzer order.
        List<File> fileList = new ArrayList<>();
        for (FileAnalyzer fileAnalyzer : fileAnalyzerList) {
            fileList.add(fileAnalyzer.getFile());
        }
        return fileList;
    }

    /**
     * 遍历所有文件分析器分析每个文件
     * 
     * @param fileContentProcessor 文件内容处理器
     */
    public void eachFile(IFileContentProcessor fileContentProcessor) {
        for (FileAnalyzer fileAnalyzer : fileAnalyzerList) {
            // The try sits inside the loop so one analyzer's exception does not stop the others.
            try {
                fileAnalyzer.analyse(fileContentProcessor);
            } catch (Exception e) { // NOSONAR
                log.error("SourceType.analyseEachFile(IFileContentProcessor fileContentProcessor) error:", e);
            }
        }
    }

    public void destroy() {
        // After this, getFileList returns an empty list and eachFile does nothing.
        fileAnalyzerList.clear();
    }

    public FileCategorizer getFileCategorizer() {
        return fileCategorizer;
    }

    public void setFileCategorizer(FileCategorizer fileCategorizer) {
        this.fileCategorizer = fileCategorizer;
    }

}
