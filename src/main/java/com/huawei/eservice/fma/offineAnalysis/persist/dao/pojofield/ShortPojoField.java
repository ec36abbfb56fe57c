/*
 * Maps a short property onto an IntField, widening it on write and narrowing it on read.
 */
package com.huawei.eservice.fma.offineAnalysis.persist.dao.pojofield;

import com.huawei.eservice.fma.offineAnalysis.persist.dao.core.IndexPojo;
import com.huawei.eservice.fma.offineAnalysis.persist.dao.indexfield.IntField;

import java.lang.reflect.InvocationTargetException;

import org.apache.lucene.index.IndexableField;

public class ShortPojoField extends IndexPojoField {

    @Override
    public <T extends IndexPojo> void setValue(T t, IndexableField indexableField) throws InvocationTargetException {
        // shortValue keeps only the low 16 bits, so an indexed 70000 would read back as 4464.
        // Values written by this class always fit, so they come back unchanged.
        invoke(t, indexableField.numericValue().shortValue());
    }

    @Override
    public <T extends IndexPojo> IndexableField toIndexableField(T t) throws InvocationTargetException {
        Object value = this.invoke(t);
        if (value == null) {
            return null;
        }
        // Null yields no field; otherwise the getter must return a Short or the cast throws
        // ClassCastException.
        return new IntField(name, ((Short) value).intValue(), indexType);
    }
}
