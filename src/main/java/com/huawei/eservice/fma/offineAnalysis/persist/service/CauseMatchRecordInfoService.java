/*
 * Static entry point for storing cause match records and reading every record for one task id and
 * cause id pair, through one dao shared by all methods. Save and commit are separate calls, while
 * deleteAll commits right after deleting. Reading copies each entity out of the IndexPojoList into
 * a new list, and the foreach used releases the reader reference when it ends.
 */
package com.huawei.eservice.fma.offineAnalysis.persist.service;

import com.huawei.eservice.fma.offineAnalysis.diagnose.CauseMatchRecordInfo;
import com.huawei.eservice.fma.offineAnalysis.persist.dao.exception.DocumentHandlerException;
import com.huawei.eservice.fma.offineAnalysis.persist.dao.interfaces.IndexPojoApply;
import com.huawei.eservice.fma.offineAnalysis.persist.dao.interfaces.IndexPojoDao;
import com.huawei.eservice.fma.offineAnalysis.persist.dao.util.IndexPojoList;
import com.huawei.eservice.fma.offineAnalysis.persist.util.DaoFactory;

import java.util.ArrayList;
import java.util.List;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.apache.lucene.index.Term;
import org.apache.lucene.search.BooleanClause;
import org.apache.lucene.search.BooleanQuery;
import org.apache.lucene.search.Query;
import org.apache.lucene.search.TermQuery;

public class CauseMatchRecordInfoService {
    private static final Logger log = LogManager.getLogger(CauseMatchRecordInfoService.class);
    
    private static IndexPojoDao<CauseMatchRecordInfo> matchRecordInfoDao = DaoFactory.getMatchRecordInfoDao();
    
    public static void commit(){
        matchRecordInfoDao.commit();
    }
    
    public static void saveCauseMatchRecordInfo(CauseMatchRecordInfo causeMatchRecordInfo){
        matchRecordInfoDao.save(causeMatchRecordInfo);
    }
    
    public static List<CauseMatchRecordInfo> getCauseMatchRecords(String taskId, String causeId){
        final List<CauseMatchRecordInfo> causeMatchRecordInfos = new ArrayList<>();
        
        Query query;
        BooleanQuery.Builder builder = new BooleanQuery.Builder();
        builder.add(new TermQuery(new Term("task_id", taskId)), BooleanClause.Occur.MUST);
        builder.add(new TermQuery(new Term("cause_id", causeId)), BooleanClause.Occur.MUST);
        // Both clauses are MUST, so only records whose task_id and cause_id both match exactly are
        // returned.
        query = builder.build();
        
        IndexPojoList<CauseMatchRecordInfo> result = matchRecordInfoDao.query(query);
        
        try {
            // The anonymous callback adds to the outer list, which is why that list is declared
            // final.
            result.foreach(new IndexPojoApply<CauseMatchRecordInfo>() {

                @Override
                public void apply(CauseMatchRecordInfo pojo) {
                    causeMatchRecordInfos.add(pojo);
                }
                
            });
        } catch (Exception e) {
            // The exception is not passed to the logger, so only the ids are logged; the caller
            // still gets the records gathered before the failure, or an empty list.
            log.error("query cause match records error,taskId:{},causeId:{}", taskId, causeId);
        }
        
        return causeMatchRecordInfos;
    }
    
    public static void deleteAll(){
        try {
            matchRecordInfoDao.deleteAll();
            // Skipped when deleteAll throws DocumentHandlerException, which is logged and not
            // rethrown.
            matchRecordInfoDao.commit();
        } catch (DocumentHandlerException e) {
            log.error("delete all caus match record error.", e);
        }
    }
}
