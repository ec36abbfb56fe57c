package com.huawei.eservice.fma.offineAnalysis.persist.dao.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import org.apache.lucene.index.IndexWriterConfig;

/**
 * Description IndexEntity
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({ ElementType.TYPE })
public @interface IndexEntity {

    /**
     * Description Form the name
     *
     * @return name
     */
    String name() default "";

    /**
     * Description Auto submit
     *
     * @return autoCommit
     */
    boolean autoCommit() default false;

    /**
     * Description The size of the memory buffer (unit of MB)
     *
     * @return IndexWriterConfig's ram buffer size
     */
    int ramBufferSize() default 30;

    /**
     * Description Check the size of the memory buffer space to flush solid frequency
     *
     * @return IndexWriter RAM check frequency
     */
    int ramCheckFeq() default 10000;

    /**
     * Description Represents the open mode of Writer
     *
     * @return OpenMode
     */
    IndexWriterConfig.OpenMode openMode() default IndexWriterConfig.OpenMode.CREATE_OR_APPEND;

    /**
     * Description Represents the Analyzer
     *
     * @return analyzer
     */
    String analyzer() default "org.apache.lucene.analysis.core.WhitespaceAnalyzer";
}
