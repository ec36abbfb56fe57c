/*
 * Copies a byte-array property between an IndexPojo and a BinaryField. Reading a stored document
 * goes through setValue, which calls the setter, and writing one goes through toIndexableField,
 * which calls the getter.
 */
package com.huawei.eservice.fma.offineAnalysis.persist.dao.pojofield;

import com.huawei.eservice.fma.offineAnalysis.persist.dao.core.IndexPojo;
import com.huawei.eservice.fma.offineAnalysis.persist.dao.indexfield.BinaryField;

import java.lang.reflect.InvocationTargetException;

import org.apache.lucene.index.IndexableField;

public class BinaryPojoField extends IndexPojoField {

    @Override
    public <T extends IndexPojo> void setValue(T t, IndexableField indexableField) throws InvocationTargetException {
        // Hands the byte array held by the stored field's BytesRef to the setter as its only
        // argument.
        invoke(t, indexableField.binaryValue().bytes);
    }

    @Override
    public <T extends IndexPojo> IndexableField toIndexableField(T t) throws InvocationTargetException {
        Object value = this.invoke(t);
        // A null property produces no field at all, so callers must be prepared to skip a null
        // return.
        if (value == null) {
            return null;
        }
        return new BinaryField(name, (byte[]) value);
    }
}
