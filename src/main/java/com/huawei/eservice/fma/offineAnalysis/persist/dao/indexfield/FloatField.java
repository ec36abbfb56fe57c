/*
 * Lucene field whose value is a boxed Float set straight into fieldsData, so numericValue()
 * returns it.
 */
package com.huawei.eservice.fma.offineAnalysis.persist.dao.indexfield;

import org.apache.lucene.document.Field;
import org.apache.lucene.document.FieldType;

public class FloatField extends Field {

    public FloatField(String name, Float value, FieldType type) {
        super(name, type);
        fieldsData = value;
    }
}
