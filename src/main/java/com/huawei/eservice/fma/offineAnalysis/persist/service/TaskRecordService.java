/*
 * Static entry point for task records keyed by task id through a shared dao. Unlike the other
 * services, every write commits at once. Create saves and then commits, and update deletes the
 * records with the same task id, commits, then creates the new one with its own commit.
 */
package com.huawei.eservice.fma.offineAnalysis.persist.service;

import com.huawei.eservice.fma.offineAnalysis.persist.dao.exception.DocumentHandlerException;
import com.huawei.eservice.fma.offineAnalysis.persist.dao.interfaces.IndexPojoDao;
import com.huawei.eservice.fma.offineAnalysis.persist.util.DaoFactory;
import com.huawei.eservice.fma.offineAnalysis.task.TaskRecord;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.apache.lucene.index.Term;
import org.apache.lucene.search.Query;
import org.apache.lucene.search.TermQuery;

public class TaskRecordService {
    private static final Logger log = LogManager.getLogger(TaskRecordService.class);

    private static IndexPojoDao<TaskRecord> taskDao = DaoFactory.getTaskRecordIndexPojoDao();
    
    public static void createTaskRecord(TaskRecord taskRecord){
        taskDao.save(taskRecord);
        taskDao.commit();
    }
    
    public static TaskRecord getTaskRecord(String taskId){
        // The lookup is an exact match on the task_id term.
        Query query = new TermQuery(new Term("task_id", taskId));
        return taskDao.get(query);
    }
    
    public static void updateTaskRecord(TaskRecord taskRecord){
        Query query = new TermQuery(new Term("task_id", taskRecord.getTaskId()));
        // Deleting by task_id before saving replaces the stored record instead of adding a second
        // one for the same task.
        taskDao.delete(query);
        taskDao.commit();
        
        createTaskRecord(taskRecord);
    }
    
    public static void deleteAll(){
        try {
            taskDao.deleteAll();
            // Commits only if deleteAll did not throw DocumentHandlerException, which is logged
            // and not rethrown.
            taskDao.commit();
        } catch (DocumentHandlerException e) {
            log.error("delete all task record data error.", e);
        }
    }
}
