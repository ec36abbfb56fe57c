/*
 * Lucene field whose value is a boxed Integer set straight into fieldsData, so numericValue()
 * returns it.
 */
package com.huawei.eservice.fma.offineAnalysis.persist.dao.indexfield;

import org.apache.lucene.document.Field;
import org.apache.lucene.document.FieldType;

public class IntField extends Field {

    public IntField(String name, Integer value, FieldType type) {
        super(name, type);
        this.fieldsData = value;
    }
}
