/*
 * Static entry point for storing and reading cause match entities through one dao shared by all
 * methods. Entities are looked up by task id alone or by task id plus cause id. Saving does not
 * commit here, so callers pair saveCauseMathInfo with commit; deleteAll commits on its own. The
 * list lookup copies every entity out of the IndexPojoList, whose foreach releases the reader
 * reference.
 */
package com.huawei.eservice.fma.offineAnalysis.persist.service;

import com.huawei.eservice.fma.offineAnalysis.diagnose.CauseMatchInfo;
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

public class CauseMatchInfoService {
    private static final Logger log = LogManager.getLogger(CauseMatchInfoService.class);
    
    private static IndexPojoDao<CauseMatchInfo> causeMatchDao = DaoFactory.getCauseMatchInfoDao();
    
    public static void commit(){
        causeMatchDao.commit();
    }
    
    public static void saveCauseMathInfo(CauseMatchInfo causeMatchInfo){
        causeMatchDao.save(causeMatchInfo);
    }
    
    public static List<CauseMatchInfo> getCauseMatchInfo(String taskId){
        // The TermQuery matches the task_id value exactly, with no text analysis.
        Query query = new TermQuery(new Term("task_id", taskId));
        
        final List<CauseMatchInfo> causeMatchInfos = new ArrayList<>();
        
        IndexPojoList<CauseMatchInfo> result = causeMatchDao.query(query);
        try {
            result.foreach(new IndexPojoApply<CauseMatchInfo>() {

                @Override
                public void apply(CauseMatchInfo pojo) {
                    causeMatchInfos.add(pojo);
                }
                
            });
        } catch (Exception e) {
            // On failure the entities gathered so far are returned rather than null, so a partial
            // list looks like a full one to callers.
            log.error("getCauseMatchInfo error, taskId : {}", taskId, e);
        }
        return causeMatchInfos;
    }
    
    public static CauseMatchInfo getCauseMatchInfo(String taskId, String causeId ){
        BooleanQuery.Builder builder = new BooleanQuery.Builder();
        builder.add(new TermQuery(new Term("task_id", taskId)), BooleanClause.Occur.MUST);
        // Both clauses are MUST, so a document matches only when its task id and cause id both
        // equal the given values.
        builder.add(new TermQuery(new Term("cause_id", causeId)), BooleanClause.Occur.MUST);
        
        return causeMatchDao.get(builder.build());
    }
    
    public static void deleteAll(){
        try {
            causeMatchDao.deleteAll();
            // Runs only if deleteAll did not throw DocumentHandlerException; that failure is
            // logged and not rethrown.
            causeMatchDao.commit();
        } catch (DocumentHandlerException e) {
            log.error("delete all cause match info error.", e);
        }
    }
}
