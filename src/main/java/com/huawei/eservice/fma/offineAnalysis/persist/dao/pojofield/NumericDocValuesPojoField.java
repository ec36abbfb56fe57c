/*
 * Maps a Long property onto a Lucene NumericDocValuesField, which carries a per-document long
 * value, and ignores this field's index type.
 */
package com.huawei.eservice.fma.offineAnalysis.persist.dao.pojofield;

import com.huawei.eservice.fma.offineAnalysis.persist.dao.core.IndexPojo;

import java.lang.reflect.InvocationTargetException;

import org.apache.lucene.document.NumericDocValuesField;
import org.apache.lucene.index.IndexableField;

public class NumericDocValuesPojoField extends IndexPojoField {
    @Override
    public <T extends IndexPojo> void setValue(T t, IndexableField indexableField) throws InvocationTargetException {
        // Reads whatever Number the field exposes as a long before handing it to the setter.
        invoke(t, indexableField.numericValue().longValue());
    }

    @Override
    public <T extends IndexPojo> IndexableField toIndexableField(T t) throws InvocationTargetException {
        Object value = this.invoke(t);
        // A null getter result produces no field; otherwise the getter must return a Long or the
        // cast throws ClassCastException.
        if (value == null) {
            return null;
        }
        return new NumericDocValuesField(name, (Long) value);
    }

}
