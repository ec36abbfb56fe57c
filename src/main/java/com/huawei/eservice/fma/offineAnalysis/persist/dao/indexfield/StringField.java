/*
 * Lucene text field whose indexing and storage come entirely from the FieldType the caller
 * supplies.
 */
package com.huawei.eservice.fma.offineAnalysis.persist.dao.indexfield;

import org.apache.lucene.document.Field;
import org.apache.lucene.document.FieldType;

public class StringField extends Field {

    public StringField(String name, String value, FieldType fieldType) {
        super(name, value, fieldType);
    }
}
