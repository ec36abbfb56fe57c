/*
 * Lucene field whose value is a boxed Double set straight into fieldsData, so numericValue()
 * returns it.
 */
package com.huawei.eservice.fma.offineAnalysis.persist.dao.indexfield;

import org.apache.lucene.document.Field;
import org.apache.lucene.document.FieldType;

public class DoubleField extends Field {

    public DoubleField(String name, Double value, FieldType type) {
        super(name, type);
        fieldsData = value;
    }
}
