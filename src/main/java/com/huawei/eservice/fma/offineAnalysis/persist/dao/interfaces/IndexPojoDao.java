/*
 * Contract for storing and querying IndexPojo objects in a Lucene index.
 */
package com.huawei.eservice.fma.offineAnalysis.persist.dao.interfaces;

import com.huawei.eservice.fma.offineAnalysis.persist.dao.core.IndexPojo;
import com.huawei.eservice.fma.offineAnalysis.persist.dao.exception.DocumentHandlerException;
import com.huawei.eservice.fma.offineAnalysis.persist.dao.exception.IndexPojoDaoException;
import com.huawei.eservice.fma.offineAnalysis.persist.dao.util.IndexPojoList;

import org.apache.lucene.index.IndexReader;
import org.apache.lucene.search.Query;
import org.apache.lucene.search.Sort;

public interface IndexPojoDao<T extends IndexPojo> {

    /**
     * Writes go through save, delete, deleteAll and the merge methods, while commit is a separate
     * call.
     */
    void save(T indexPojo) throws IndexPojoDaoException;

    void delete(Query query) throws IndexPojoDaoException;

    void forceMergeDeletes() throws IndexPojoDaoException;

    void forceMerge(int segmentCount) throws IndexPojoDaoException;

    void commit() throws IndexPojoDaoException;

    /**
     * get returns a single T, whereas the query overloads return an IndexPojoList, optionally
     * sorted and restricted by offset and limit.
     */
    T get(Query query) throws IndexPojoDaoException;

    IndexPojoList<T> query(Query query, int offset, int limit) throws IndexPojoDaoException;

    IndexPojoList<T> query(Query query, Sort sort, int offset, int limit) throws IndexPojoDaoException;

    int hitCount(Query query) throws IndexPojoDaoException;

    IndexPojoList<T> query(Query query) throws IndexPojoDaoException;

    /**
     * Builds a T from the document with the given id inside the IndexReader the caller supplies.
     */
    T toIndexPojo(IndexReader reader, int indexTId) throws IndexPojoDaoException;

    String indexTableName();

    int numDeletedDocs();

    long realSize() throws IndexPojoDaoException;

    long totalSize() throws IndexPojoDaoException;

    /**
     * Unlike the other throwing methods, which list the unchecked IndexPojoDaoException, this one
     * declares the checked DocumentHandlerException.
     */
    void deleteAll() throws DocumentHandlerException;
}
