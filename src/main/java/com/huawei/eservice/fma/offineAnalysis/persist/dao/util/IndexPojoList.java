/*
 * Holds the hits of one index search together with the index reader they came from. Each hit's doc
 * id is turned into an entity through the dao only while the caller walks the hits with foreach.
 * The reader reference it holds is released once: foreach does it on exit, and size or
 * getTotalHits do it when there are no hits. setBreak lets the callback end the walk early.
 */
package com.huawei.eservice.fma.offineAnalysis.persist.dao.util;

import com.huawei.eservice.fma.offineAnalysis.persist.dao.core.IndexPojo;
import com.huawei.eservice.fma.offineAnalysis.persist.dao.core.IndexReaderManager;
import com.huawei.eservice.fma.offineAnalysis.persist.dao.exception.IndexPojoDaoException;
import com.huawei.eservice.fma.offineAnalysis.persist.dao.interfaces.IndexPojoApply;
import com.huawei.eservice.fma.offineAnalysis.persist.dao.interfaces.IndexPojoDao;

import org.apache.lucene.index.IndexReader;
import org.apache.lucene.search.ScoreDoc;

public class IndexPojoList<T extends IndexPojo> {
    private ScoreDoc[] scoreDocs;
    
    private int totalHits;
    
    private IndexPojoDao<T> indexPojoDao;
    
    private IndexReader indexReader;
    
    /**
     * Set on the first release, so decIndexReaderRefCount never decrements the count twice for one
     * list.
     */
    private boolean isReleaseReaderRef;
    
    private boolean isBreak;
    
    public IndexPojoList(int totalHits, ScoreDoc[] scoreDocs, IndexPojoDao<T> indexPojoDao, IndexReader indexReader) {
        this.totalHits = totalHits;
        this.scoreDocs = scoreDocs.clone();
        this.indexPojoDao = indexPojoDao;
        this.indexReader = indexReader;
    }
    
    public void foreach(IndexPojoApply<T> apply) throws Exception{
        if(null!=scoreDocs){
            try {
                for (ScoreDoc scoreDoc : scoreDocs) {
                    // Checked before each hit, so a callback that calls setBreak(true) stops the
                    // walk after its current entity.
                    if (isBreak) {
                        break;
                    }
                    apply.apply(indexPojoDao.toIndexPojo(indexReader, scoreDoc.doc));
                }
            } catch (IndexPojoDaoException e) {
                throw e;
            } finally {
                // Runs whether the walk ends, breaks or throws, so once foreach returns the reader
                // reference is already released.
                decIndexReaderRefCount();
            }
        }
    }
    
    // Releases the reader reference only once; later calls do nothing.
    public void decIndexReaderRefCount(){
        if(!isReleaseReaderRef){
            isReleaseReaderRef = true;
            IndexReaderManager.decIndexReaderRefCount(indexReader);
        }
    }
    
    public int size(){
        // With no hits there is nothing to walk and foreach may never be called, so the reference
        // is released here.
        if(0 == scoreDocs.length){
            decIndexReaderRefCount();
        }
        
        return scoreDocs.length;
    }
    
    public int getTotalHits(){
        if(0 == scoreDocs.length||0==totalHits){
            decIndexReaderRefCount();
        }
        
        return totalHits;
    }
    
    public void setBreak(boolean isBre){
        // Once true the flag stays true; setBreak(false) cannot undo a break.
        if(!isBreak){
            isBreak = isBre;
        }
    }
}
