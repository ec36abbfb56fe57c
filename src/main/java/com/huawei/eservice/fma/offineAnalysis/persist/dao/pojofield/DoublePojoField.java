package com.huawei.eservice.fma.offineAnalysis.persist.dao.pojofield;

import com.huawei.eservice.fma.offineAnalysis.persist.dao.core.IndexPojo;
import com.huawei.eservice.fma.offineAnalysis.persist.dao.indexfield.DoubleField;

import java.lang.reflect.InvocationTargetException;

import org.apache.lucene.index.IndexableField;

/**
 * Maps a Double property onto a DoubleField that uses this field's index type, and reads it back
 * through numericValue.
 */
public class DoublePojoField extends IndexPojoField{


    @Override
    public <T extends IndexPojo> void setValue(T t, IndexableField indexableField) throws InvocationTargetException {
        // doubleValue converts any stored Number, so an integer-valued field would also load as a
        // double.
        invoke(t, indexableField.numericValue().doubleValue());
    }

    @Override
    public <T extends IndexPojo> IndexableField toIndexableField(T t) throws InvocationTargetException {
        Object value = this.invoke(t);
        // A null getter result produces no field, and a non-Double result makes the cast throw
        // ClassCastException.
        if (value == null) {
            return null;
        }
        return new DoubleField(name, (Double) value, indexType);
    }
}
