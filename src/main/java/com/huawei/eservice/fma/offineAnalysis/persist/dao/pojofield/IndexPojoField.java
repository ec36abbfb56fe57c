/*
 * Base for the per-type adapters that move one property between an IndexPojo and a Lucene field. A
 * subclass gets its name, getter index, setter index, MethodAccess and index type through the
 * setters before use. setValue then pushes a stored field into the object through the setter
 * index, and toIndexableField pulls the getter result out, both by index rather than by reflective
 * lookup.
 */
package com.huawei.eservice.fma.offineAnalysis.persist.dao.pojofield;

import com.esotericsoftware.kryo.kryo5.reflectasm.MethodAccess;
import com.huawei.eservice.fma.offineAnalysis.persist.dao.core.FieldIndexType;
import com.huawei.eservice.fma.offineAnalysis.persist.dao.core.IndexPojo;

import java.lang.reflect.InvocationTargetException;

import org.apache.lucene.index.IndexableField;

public abstract class IndexPojoField {

    String name;

    /**
     * The default describes IndexPojoField's own methods; getterIndex and setterIndex are only
     * meaningful against the MethodAccess they were looked up in, so setAccess must install that
     * one.
     */
    MethodAccess access = MethodAccess.get(IndexPojoField.class);

    int getterIndex;

    int setterIndex;

    /**
     * Passed to the numeric and string field constructors; the binary and doc-values adapters
     * ignore it.
     */
    FieldIndexType indexType;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setGetterIndex(int getterIndex) {
        this.getterIndex = getterIndex;
    }

    public void setSetterIndex(int setterIndex) {
        this.setterIndex = setterIndex;
    }

    public void setIndexType(FieldIndexType indexType) {
        this.indexType = indexType;
    }

    public void setAccess(MethodAccess access) {
        this.access = access;
    }

    public abstract <T extends IndexPojo> void setValue(T t, IndexableField indexableField) throws InvocationTargetException;

    public abstract <T extends IndexPojo> IndexableField toIndexableField(T indexPojo) throws InvocationTargetException;

    /**
     * Varargs form: a call with one value passes a single-element array, which the setter receives
     * as one argument.
     */
    void invoke(Object instance, Object ... value) throws InvocationTargetException {
        this.access.invoke(instance, this.setterIndex, value);
    }

    /**
     * Returns the getter's result, boxed for primitives, and null when the property is null.
     */
    Object invoke(Object instance) throws InvocationTargetException {
        return this.access.invoke(instance, this.getterIndex);
    }
}
