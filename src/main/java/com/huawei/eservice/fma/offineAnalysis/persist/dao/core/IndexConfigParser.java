/*
 * Turns an IndexPojo class's IndexEntity annotation into an IndexConfig, filling defaults when the
 * annotation is absent. installDir is left unset for the caller.
 */
package com.huawei.eservice.fma.offineAnalysis.persist.dao.core;

import com.huawei.eservice.fma.offineAnalysis.persist.dao.annotation.IndexEntity;
import com.huawei.eservice.fma.offineAnalysis.persist.dao.exception.IndexTableConfigParseException;
import com.huawei.eservice.fma.offineAnalysis.persist.dao.util.NamingUtil;

import org.apache.lucene.index.IndexWriterConfig;

/**
 * Description Index configuration parameter parser
 */
public class IndexConfigParser {

    /**
     * Without the annotation, the values set here match IndexEntity's own defaults, and autoCommit
     * stays false.
     */
    public static final <T extends IndexPojo> IndexConfig parse(Class<T> clazz) throws IndexTableConfigParseException {
        IndexConfig config = new IndexConfig();
        IndexEntity entity = clazz.getAnnotation(IndexEntity.class);
        if (entity == null) {
            config.setTableName(NamingUtil.toIndexTableName(clazz.getSimpleName()));
            config.setRamBufferSize(30);
            config.setOpenMode(IndexWriterConfig.OpenMode.CREATE_OR_APPEND);
            config.setAnalyzer("org.apache.lucene.analysis.core.WhitespaceAnalyzer");
            return config;
        }
        // A blank or whitespace-only name falls back to the name derived from the simple class
        // name. Any other name is used untrimmed, so " a" stays " a".
        if (entity.name().trim().equals("")) {
            config.setTableName(NamingUtil.toIndexTableName(clazz.getSimpleName()));
        } else {
            config.setTableName(entity.name());
        }
        // Zero passes; only negative values are rejected.
        if (entity.ramBufferSize() < 0) {
            throw new IndexTableConfigParseException("Note that the ramBufferSize can not be less than 0 !");
        }
        // ramCheckFeq is validated but never copied into the config.
        if (entity.ramCheckFeq() < 0) {
            throw new IndexTableConfigParseException("Note that the ramCalFrequency can not be less than 0 !");
        }
        config.setAutoCommit(entity.autoCommit());
        config.setRamBufferSize(entity.ramBufferSize());
        config.setOpenMode(entity.openMode());
        config.setAnalyzer(entity.analyzer());
        return config;
    }
}
