package com.huawei.eservice.fma.offineAnalysis.persist.dao.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import org.apache.lucene.index.IndexOptions;

/**
 * Description Field property
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({ ElementType.FIELD })
public @interface FieldDescription {

    /**
     * Description Field is indexed
     *
     * @return indexed
     */
    boolean indexed() default true;

    /**
     * Description Field is tokenized
     *
     * @return tokenized
     */
    boolean tokenized() default false;

    /**
     * Description Not save data of normalization, the value is true
     *
     * @return omitNorms
     */
    boolean omitNorms() default true;

    /**
     * Description Field is stored
     *
     * @return stored
     */
    boolean stored() default true;

    /**
     * Description Field Index type
     *
     * @return IndexOptions
     */
    IndexOptions option() default IndexOptions.DOCS;
}
