package com.huawei.eservice.fma.offineAnalysis.persist.dao.pojofield;

import com.huawei.eservice.fma.offineAnalysis.persist.dao.core.IndexPojo;
import com.huawei.eservice.fma.offineAnalysis.persist.dao.indexfield.FloatField;

import java.lang.reflect.InvocationTargetException;

import org.apache.lucene.index.IndexableField;

/**
 * Maps a Float property onto a FloatField that uses this field's index type, and reads it back
 * through numericValue.
 */
public class FloatPojoField extends IndexPojoField {

    @Override
    public <T extends IndexPojo> void setValue(T t, IndexableField indexableField) throws InvocationTargetException {
        // floatValue converts whatever Number is stored, so a stored double would lose precision
        // when loaded here.
        invoke(t, indexableField.numericValue().floatValue());
    }

    @Override
    public <T extends IndexPojo> IndexableField toIndexableField(T t) throws InvocationTargetException {
        Object value = this.invoke(t);
        // A null getter result produces no field, and a non-Float result makes the cast throw
        // ClassCastException.
        if (value == null) {
            return null;
        }
        return new FloatField(name, (Float) value, indexType);
    }
}
