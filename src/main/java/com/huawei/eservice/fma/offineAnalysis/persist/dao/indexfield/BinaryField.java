/*
 * Lucene field that holds a byte array under a fixed shared field type.
 */
package com.huawei.eservice.fma.offineAnalysis.persist.dao.indexfield;

import com.huawei.eservice.fma.offineAnalysis.persist.dao.core.FieldIndexType;

import org.apache.lucene.document.Field;
import org.apache.lucene.document.FieldType;
import org.apache.lucene.index.IndexOptions;

public class BinaryField extends Field {

    /**
     * IndexOptions.NONE keeps the bytes out of the inverted index, so this field can never be
     * matched by a query term.
     */
    private static final FieldType TYPE = new FieldIndexType(false, false, true, true, IndexOptions.NONE);

    public BinaryField(String name, byte[] value) {
        super(name, value, TYPE);
    }

}
