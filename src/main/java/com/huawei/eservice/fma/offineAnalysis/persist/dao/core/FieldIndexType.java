/*
 * A Lucene FieldType fixed at construction from indexing flags such as those on FieldDescription.
 * Term vectors are always off, and a field that is not indexed gets IndexOptions.NONE whatever
 * option is passed. freeze makes any later setter call fail.
 */
package com.huawei.eservice.fma.offineAnalysis.persist.dao.core;

import org.apache.lucene.document.FieldType;
import org.apache.lucene.index.IndexOptions;

/**
 * Description Field Index type
 */
public class FieldIndexType extends FieldType {

    public FieldIndexType(boolean indexed, boolean tokenized, boolean omitNorms, boolean stored, IndexOptions option) {
        setAllKindsOfType(indexed, tokenized, omitNorms, stored);
        this.setIndexOptions(indexed ? option : IndexOptions.NONE);
        this.freeze();
    }

    /**
     * An indexed field defaults to DOCS, matching FieldDescription's default option.
     */
    public FieldIndexType(boolean indexed, boolean tokenized, boolean omitNorms, boolean stored) {
        setAllKindsOfType(indexed, tokenized, omitNorms, stored);
        this.setIndexOptions(indexed ? IndexOptions.DOCS : IndexOptions.NONE);
        this.freeze();
    }

    /**
     * indexed is not used here; it only chooses the IndexOptions in the constructors.
     */
    private void setAllKindsOfType(boolean indexed, boolean tokenized, boolean omitNorms, boolean stored) {
        this.setTokenized(tokenized);
        this.setOmitNorms(omitNorms);
        this.setStored(stored);
        this.setStoreTermVectors(false);
        this.setStoreTermVectorOffsets(false);
        this.setStoreTermVectorPositions(false);
        this.setStoreTermVectorPayloads(false);
    }
}
