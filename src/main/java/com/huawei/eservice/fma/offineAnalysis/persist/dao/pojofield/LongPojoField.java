/*
 * Maps a Long property onto a LongField that uses this field's index type, and reads it back
 * through numericValue.
 */
package com.huawei.eservice.fma.offineAnalysis.persist.dao.pojofield;

import com.huawei.eservice.fma.offineAnalysis.persist.dao.core.IndexPojo;
import com.huawei.eservice.fma.offineAnalysis.persist.dao.indexfield.LongField;

import java.lang.reflect.InvocationTargetException;

import org.apache.lucene.index.IndexableField;

public class LongPojoField extends IndexPojoField {

    @Override
    public <T extends IndexPojo> void setValue(T t, IndexableField indexableField) throws InvocationTargetException {
        // longValue converts any stored Number, so a stored Integer of 7 loads as 7L.
        invoke(t, indexableField.numericValue().longValue());
    }

    @Override
    public <T extends IndexPojo> IndexableField toIndexableField(T t) throws InvocationTargetException {
        Object value = this.invoke(t);
        // A null getter result produces no field, and a non-Long result makes the cast throw
        // ClassCastException.
        if (value == null) {
            return null;
        }
        return new LongField(name, (Long) value, indexType);
    }
}
