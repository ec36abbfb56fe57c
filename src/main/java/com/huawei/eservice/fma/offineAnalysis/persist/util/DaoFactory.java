/*
 * Opens an index store under a fixed directory, loads one index per record class (task records,
 * search records, cause matches and cause match records), and keeps a typed DAO for each in static
 * fields that the static getters hand out. All state is static and shared by the whole process.
 * initialize must run and succeed before any getter is used, because until then every getter
 * returns null. Callers receive the same DAO objects on every call.
 */
package com.huawei.eservice.fma.offineAnalysis.persist.util;

import com.huawei.eservice.fma.offineAnalysis.diagnose.CauseMatchInfo;
import com.huawei.eservice.fma.offineAnalysis.diagnose.CauseMatchRecordInfo;
import com.huawei.eservice.fma.offineAnalysis.persist.dao.core.IndexPojoDaoFactory;
import com.huawei.eservice.fma.offineAnalysis.persist.dao.exception.IndexPojoDaoException;
import com.huawei.eservice.fma.offineAnalysis.persist.dao.exception.LuceneIndexLoadException;
import com.huawei.eservice.fma.offineAnalysis.persist.dao.interfaces.IndexPojoDao;
import com.huawei.eservice.fma.offineAnalysis.search.SearchRecordInfo;
import com.huawei.eservice.fma.offineAnalysis.task.TaskRecord;

import java.io.File;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * @Description dao instance factory
 */
public class DaoFactory {
    private static final Logger log = LogManager.getLogger(DaoFactory.class);
    /**
     * Factory instance returned by getInstance for the store path; it is set before the loads, so
     * it stays assigned even when a load later fails.
     */
    private static IndexPojoDaoFactory indexPojoDaoFactory;

    /**
     * These four fields are written only by initialize and are null until it has fetched them.
     */
    private static IndexPojoDao<TaskRecord> taskRecordIndexPojoDao;
    private static IndexPojoDao<SearchRecordInfo> searchRecordInfoIndexPojoDao;
    private static IndexPojoDao<CauseMatchInfo> causeMatchInfoDao;
    private static IndexPojoDao<CauseMatchRecordInfo> matchRecordInfoDao;

    /**
     * @Description init lucene database
     * @return void
     */
    public static void initialize() {
        // init and initDistribute both call this. Once the store is open, a second call keeps it:
        // loading it again would fail on its own lock and delete it.
        if (matchRecordInfoDao != null) {
            // The guard tests matchRecordInfoDao because it is assigned last, so a non-null value
            // means all four fetches completed.
            return;
        }
        // If any load or get throws LuceneIndexLoadException, the error is logged and rethrown
        // unchecked, and the DAO fields stay null.
        try {
            // The path is a fixed root joined with the platform separator, e.g.
            // "/data01/fma-data/lucene" on a Unix-like system.
            indexPojoDaoFactory = IndexPojoDaoFactory.getInstance(
                    "/data01/fma-data" + File.separator + "lucene");

            // All four classes are loaded before any DAO is fetched; if a later load throws, the
            // earlier loads are not undone here.
            indexPojoDaoFactory.load(TaskRecord.class);
            indexPojoDaoFactory.load(SearchRecordInfo.class);
            indexPojoDaoFactory.load(CauseMatchInfo.class);
            indexPojoDaoFactory.load(CauseMatchRecordInfo.class);
            // get is called statically on IndexPojoDaoFactory, not on the indexPojoDaoFactory
            // instance returned above.
            taskRecordIndexPojoDao = IndexPojoDaoFactory.get(TaskRecord.class);
            searchRecordInfoIndexPojoDao = IndexPojoDaoFactory.get(SearchRecordInfo.class);
            causeMatchInfoDao = IndexPojoDaoFactory.get(CauseMatchInfo.class);
            matchRecordInfoDao = IndexPojoDaoFactory.get(CauseMatchRecordInfo.class);
            log.debug("lucene database init success! ");
        } catch (LuceneIndexLoadException e) {
            log.error("lucene database init fail! ", e);
            // The original LuceneIndexLoadException is kept as the cause.
            throw new IndexPojoDaoException("lucene database init fail!", e);
        }
    }

    /**
     * @Description getTaskRecordIndexPojoDao
     * @return com.huawei.eservice.fma.offineAnalysis.persist.dao.interfaces.IndexPojoDao<com.huawei.eservice.fma.offineAnalysis.task.TaskRecord>
     */
    public static IndexPojoDao<TaskRecord> getTaskRecordIndexPojoDao() {
        // Null before initialize has succeeded; the same applies to the three getters below.
        return taskRecordIndexPojoDao;
    }

    /**
     * @Description getSearchRecordInfoIndexPojoDao
     * @return com.huawei.eservice.fma.offineAnalysis.persist.dao.interfaces.IndexPojoDao<com.huawei.eservice.fma.offineAnalysis.search.SearchRecordInfo>
     */
    public static IndexPojoDao<SearchRecordInfo> getSearchRecordInfoIndexPojoDao() {
        return searchRecordInfoIndexPojoDao;
    }

    /**
     * @Description getCauseMatchInfoDao
     * @return com.huawei.eservice.fma.offineAnalysis.persist.dao.interfaces.IndexPojoDao<com.huawei.eservice.fma.offineAnalysis.diagnose.CauseMatchInfo>
     */
    public static IndexPojoDao<CauseMatchInfo> getCauseMatchInfoDao() {
        return causeMatchInfoDao;
    }

    /**
     * @Description getMatchRecordInfoDao
     * @return com.huawei.eservice.fma.offineAnalysis.persist.dao.interfaces.IndexPojoDao<com.huawei.eservice.fma.offineAnalysis.diagnose.CauseMatchRecordInfo>
     */
    public static IndexPojoDao<CauseMatchRecordInfo> getMatchRecordInfoDao() {
        return matchRecordInfoDao;
    }

    /**
     * The body is empty, so the static factory and DAO fields are left as they are.
     */
    public void destroy() {
    }
}
