/*
 * A mutable holder for one table's index settings. IndexConfigParser fills it, the factory sets
 * installDir afterwards, and DocumentHandler reads the table name, directory, analyzer, open mode
 * and RAM buffer size.
 */
package com.huawei.eservice.fma.offineAnalysis.persist.dao.core;

import java.io.File;

import org.apache.lucene.index.IndexWriterConfig;

/**
 * Description Index configuration parameter
 */
public class IndexConfig {

    private String tableName;

    /**
     * Copied from IndexEntity but not read by DocumentHandler.
     */
    private boolean autoCommit;

    /**
     * In megabytes; passed to IndexWriterConfig.setRAMBufferSizeMB.
     */
    private int ramBufferSize;

    private IndexWriterConfig.OpenMode openMode;

    /**
     * Root directory; the table directory is created beneath it.
     */
    private File installDir;

    /**
     * A fully qualified class name that is instantiated by reflection through a public no-arg
     * constructor.
     */
    private String analyzer;

    public String getTableName() {
        return tableName;
    }

    public void setTableName(String tableName) {
        this.tableName = tableName;
    }

    public boolean isAutoCommit() {
        return autoCommit;
    }

    public void setAutoCommit(boolean autoCommit) {
        this.autoCommit = autoCommit;
    }

    public int getRamBufferSize() {
        return ramBufferSize;
    }

    public void setRamBufferSize(int ramBufferSize) {
        this.ramBufferSize = ramBufferSize;
    }

    public IndexWriterConfig.OpenMode getOpenMode() {
        return openMode;
    }

    public void setOpenMode(IndexWriterConfig.OpenMode openMode) {
        this.openMode = openMode;
    }

    public File getInstallDir() {
        return installDir;
    }

    public void setInstallDir(File installDir) {
        this.installDir = installDir;
    }

    public String getAnalyzer() {
        return analyzer;
    }

    public void setAnalyzer(String analyzer) {
        this.analyzer = analyzer;
    }
}
