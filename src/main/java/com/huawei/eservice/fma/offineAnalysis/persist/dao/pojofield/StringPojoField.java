package com.huawei.eservice.fma.offineAnalysis.persist.dao.pojofield;

import com.huawei.eservice.fma.offineAnalysis.persist.dao.core.IndexPojo;
import com.huawei.eservice.fma.offineAnalysis.persist.dao.indexfield.StringField;

import java.lang.reflect.InvocationTargetException;

import org.apache.lucene.index.IndexableField;

/**
 * Maps a property onto a StringField using this field's index type, and reads it back as text.
 */
public class StringPojoField extends IndexPojoField {

    @Override
    public <T extends IndexPojo> void setValue(T t, IndexableField indexableField) throws InvocationTargetException {
        // stringValue is null for a field that holds no text, and in that case the setter receives
        // null.
        invoke(t, indexableField.stringValue());
    }

    @Override
    public <T extends IndexPojo> IndexableField toIndexableField(T t) throws InvocationTargetException {
        Object value = this.invoke(t);
        // Checking for null here keeps a null value from reaching the StringField constructor. Any
        // non-null getter result is accepted, because toString turns it into the stored text.
        if (value == null) {
            return null;
        }
        return new StringField(name, value.toString(), indexType);
    }

}
