package com.huawei.eservice.fma.offineAnalysis.persist.dao.pojofield;

import com.huawei.eservice.fma.offineAnalysis.persist.dao.core.IndexPojo;
import com.huawei.eservice.fma.offineAnalysis.persist.dao.indexfield.IntField;

import java.lang.reflect.InvocationTargetException;

import org.apache.lucene.index.IndexableField;

/**
 * Maps an Integer property onto an IntField that uses this field's index type, and reads it back
 * through numericValue.
 */
public class IntegerPojoField extends IndexPojoField {
    @Override
    public <T extends IndexPojo> void setValue(T t, IndexableField indexableField) throws InvocationTargetException {
        // intValue truncates any non-integer Number, so a stored 2.9 would load as 2.
        invoke(t, indexableField.numericValue().intValue());
    }

    @Override
    public <T extends IndexPojo> IndexableField toIndexableField(T t) throws InvocationTargetException {
        Object value = this.invoke(t);
        // A null getter result produces no field, and a non-Integer result makes the cast throw
        // ClassCastException.
        if (value == null) {
            return null;
        }
        return new IntField(name, (Integer) value, indexType);
    }
}
