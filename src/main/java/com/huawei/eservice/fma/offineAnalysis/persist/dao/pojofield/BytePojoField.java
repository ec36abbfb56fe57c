package com.huawei.eservice.fma.offineAnalysis.persist.dao.pojofield;

import com.huawei.eservice.fma.offineAnalysis.persist.dao.core.IndexPojo;
import com.huawei.eservice.fma.offineAnalysis.persist.dao.indexfield.IntField;

import java.lang.reflect.InvocationTargetException;

import org.apache.lucene.index.IndexableField;

/**
 * Maps a byte property onto an IntField, widening it on write and narrowing it on read.
 */
public class BytePojoField extends IndexPojoField {
    @Override
    public <T extends IndexPojo> void setValue(T t, IndexableField indexableField) throws InvocationTargetException {
        // byteValue keeps only the low 8 bits, so an indexed 300 would read back as 44. Values
        // written by this class always fit, so -5 is stored as -5 and read back as -5.
        invoke(t, indexableField.numericValue().byteValue());
    }

    @Override
    public <T extends IndexPojo> IndexableField toIndexableField(T t) throws InvocationTargetException {
        Object value = this.invoke(t);
        if (value == null) {
            return null;
        }
        // Null getter results yield no field; otherwise the getter must return a Byte or the cast
        // throws ClassCastException.
        return new IntField(name, ((Byte) value).intValue(), indexType);
    }
}
