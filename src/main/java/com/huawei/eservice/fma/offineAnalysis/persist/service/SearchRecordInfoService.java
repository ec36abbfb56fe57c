/*
 * Static entry point for saving search records and finding those for one task id and rule id
 * through one shared dao. Unlike the other record services, it returns the IndexPojoList itself,
 * so releasing the reader reference it holds falls to the caller. Save and commit are separate
 * calls; deleteAll commits after deleting.
 */
package com.huawei.eservice.fma.offineAnalysis.persist.service;

import com.huawei.eservice.fma.offineAnalysis.persist.dao.exception.DocumentHandlerException;
import com.huawei.eservice.fma.offineAnalysis.persist.dao.interfaces.IndexPojoDao;
import com.huawei.eservice.fma.offineAnalysis.persist.dao.util.IndexPojoList;
import com.huawei.eservice.fma.offineAnalysis.persist.util.DaoFactory;
import com.huawei.eservice.fma.offineAnalysis.search.SearchRecordInfo;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.apache.lucene.index.Term;
import org.apache.lucene.search.BooleanClause;
import org.apache.lucene.search.BooleanQuery;
import org.apache.lucene.search.Query;
import org.apache.lucene.search.TermQuery;

public class SearchRecordInfoService {
    private static final Logger log = LogManager.getLogger(SearchRecordInfoService.class);
    
    private static IndexPojoDao<SearchRecordInfo> recordInfoDao = DaoFactory.getSearchRecordInfoIndexPojoDao();
    
    public static void saveSearchRecordInfo(SearchRecordInfo searchRecordInfo){
        recordInfoDao.save(searchRecordInfo);
    }
    
    public static void commit(){
        recordInfoDao.commit();
    }
    
    public static IndexPojoList<SearchRecordInfo> querySearchRecords(String taskId, String ruleId){
        BooleanQuery.Builder builder = new BooleanQuery.Builder();
        Query taskTermQuery = new TermQuery(new Term("task_id", taskId));
        Query ruleIdTermQuery = new TermQuery(new Term("rule_id", ruleId));
        
        // Both clauses are MUST, so a record must match both the task id and the rule id.
        BooleanQuery query = builder.add(taskTermQuery, BooleanClause.Occur.MUST).add(ruleIdTermQuery, BooleanClause.Occur.MUST).build();
        
        // The caller must walk the result with foreach or call decIndexReaderRefCount; size and
        // getTotalHits release the reference only when there are no hits.
        return recordInfoDao.query(query, 0, 10000);
    }
    
    public static void deleteAll(){
        try {
            recordInfoDao.deleteAll();
            // Commits only when deleteAll succeeded; DocumentHandlerException is logged and not
            // rethrown.
            recordInfoDao.commit();
        } catch (DocumentHandlerException e) {
            log.error("delete all search record info error.", e);
        }
    }
}
