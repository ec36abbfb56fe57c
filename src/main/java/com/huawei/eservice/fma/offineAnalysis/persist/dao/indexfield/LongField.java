/*
 * Lucene field whose value is a boxed Long set straight into fieldsData, so numericValue() returns
 * it.
 */
package com.huawei.eservice.fma.offineAnalysis.persist.dao.indexfield;

import org.apache.lucene.document.Field;
import org.apache.lucene.document.FieldType;

public class LongField extends Field {

    public LongField(String name, Long value, FieldType type) {
        super(name, type);
        fieldsData = value;
    }
}
