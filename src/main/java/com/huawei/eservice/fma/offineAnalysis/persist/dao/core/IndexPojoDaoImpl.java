/*
 * Stores and loads POJOs in a Lucene index through a DocumentHandler. save builds a Document by
 * asking every IndexPojoField in pojoFieldMap for its Lucene field, and toIndexPojo rebuilds a
 * POJO from a stored Document by the reverse lookup on field name. Reads borrow an IndexSearcher
 * from the handler and pair it with IndexReaderManager's reference count on the searcher's reader.
 * For single results and counts the count is decremented at once, while paged results hand the
 * reader on to IndexPojoList. Failures in most methods are rethrown as IndexPojoDaoException,
 * often tagged with the index table name.
 */
package com.huawei.eservice.fma.offineAnalysis.persist.dao.core;

import com.esotericsoftware.kryo.kryo5.reflectasm.ConstructorAccess;
import com.huawei.eservice.fma.offineAnalysis.persist.dao.exception.DocumentHandlerException;
import com.huawei.eservice.fma.offineAnalysis.persist.dao.exception.IndexPojoDaoException;
import com.huawei.eservice.fma.offineAnalysis.persist.dao.interfaces.IndexPojoDao;
import com.huawei.eservice.fma.offineAnalysis.persist.dao.pojofield.IndexPojoField;
import com.huawei.eservice.fma.offineAnalysis.persist.dao.util.IndexPojoList;

import java.io.IOException;
import java.util.Iterator;
import java.util.Map;

import org.apache.lucene.document.Document;
import org.apache.lucene.index.IndexReader;
import org.apache.lucene.index.IndexableField;
import org.apache.lucene.search.IndexSearcher;
import org.apache.lucene.search.Query;
import org.apache.lucene.search.Sort;
import org.apache.lucene.search.TopDocs;
import org.apache.lucene.search.TopDocsCollector;
import org.apache.lucene.search.TopFieldCollector;
import org.apache.lucene.search.TopScoreDocCollector;
import org.apache.lucene.search.TotalHitCountCollector;

/**
 * 索引的数据访问接口
 * 
 */
public class IndexPojoDaoImpl<T extends IndexPojo> implements IndexPojoDao<T>
{
	/**
	 * Keyed by index field name; toIndexPojo looks up each stored field's name here, so the keys
	 * must match the names the fields are written with.
	 */
	private Map<String, IndexPojoField> pojoFieldMap;
	
	/**
	 * Builds the empty POJO that toIndexPojo fills with stored values.
	 */
	private ConstructorAccess<T> pojoConstructor;
	
	private DocumentHandler docHandler;
	
	
	public IndexPojoDaoImpl(Map<String, IndexPojoField> pojoFieldMap
			, ConstructorAccess<T> pojoConstructor, DocumentHandler docHandler)
	{
		this.pojoFieldMap = pojoFieldMap;
		this.pojoConstructor = pojoConstructor;
		this.docHandler = docHandler;
	}
	
	@Override
    public void save(T pojo) throws IndexPojoDaoException
    {
		try
    	{
			Document doc = new Document();
			for(IndexPojoField ipf: pojoFieldMap.values())
			{
				/*
				 * 将字段加载到索引文件中
				 */
				IndexableField f = ipf.toIndexableField(pojo);
				// A field that yields null is left out of the document rather than added.
				if(f!=null) doc.add(f);
			}
			// Nothing is committed here; commit() is a separate call.
			docHandler.add(doc);
    	}
		catch(Exception e)
    	{
    		throw new IndexPojoDaoException(docHandler.indexTableName() + " IndexPojoDao.save:", e);
    	}
    }


	@Override
    public void delete(Query query) throws IndexPojoDaoException
    {
		try
		{
			docHandler.delete(query);
		}
		catch(Exception e)
    	{
    		throw new IndexPojoDaoException(docHandler.indexTableName() + " IndexPojoDao.delete(Query query):", e);
    	}
    }
	
	
	@Override
    public void forceMergeDeletes() throws IndexPojoDaoException
    {
		try
		{
			docHandler.forceMergeDeletes();
		}
		catch(Exception e)
		{
			throw new IndexPojoDaoException("IndexPojoDao.forceMergeDeletes()", e);
		}
    }


	@Override
    public void forceMerge(int maxNumSegments) throws IndexPojoDaoException
    {
		try
		{
			docHandler.forceMerge(maxNumSegments);
		}
		catch(Exception e)
		{
			throw new IndexPojoDaoException("IndexPojoDao.forceMergeDeletes()", e);
		}
    }
	
	
	@Override
    public void commit() throws IndexPojoDaoException
    {
		try
		{
			docHandler.commit();
		}
		catch(Exception e)
		{
			throw new IndexPojoDaoException("IndexPojoDao.commit()", e);
		}
    }


	@Override
    public T get(Query query) throws IndexPojoDaoException
    {
		try
    	{
			IndexSearcher searcher = docHandler.getSearcher();
			try
			{
				TopDocs docs = searcher.search(query, 1);
				// Only the best-scoring hit is collected; if nothing matches, null is returned,
				// otherwise the first score doc is converted while the reader is still held.
				return(docs.totalHits.value>0) ? toIndexPojo(searcher.getIndexReader(), docs.scoreDocs[0].doc): null;
			}
			finally
			{
				// Runs after the conversion in the return expression, so the document is read
				// before the reference is given back.
				IndexReaderManager.decIndexReaderRefCount(searcher.getIndexReader());
			}
    	}
		catch(Exception e)
    	{
    		throw new IndexPojoDaoException("IndexPojoDao.query(Query query)", e);
    	}
    }
	
	
	@Override
    public int hitCount(Query query) throws IndexPojoDaoException
    {
		try
		{
			TotalHitCountCollector collector = new TotalHitCountCollector();
			IndexSearcher searcher = docHandler.getSearcher();
			try
			{
				searcher.search(query, collector);
			}
			finally
			{
				IndexReaderManager.decIndexReaderRefCount(searcher.getIndexReader());
			}
			// The count is read after release because the collector holds only a number, not index
			// data.
			return collector.getTotalHits();
		}
		catch(Exception e)
		{
			throw new IndexPojoDaoException("IndexPojoDao.hitTotalCount(Query query)", e);
		}
    }


	@Override
    public IndexPojoList<T> query(Query query) throws IndexPojoDaoException
    {
		try
		{
			IndexSearcher searcher = docHandler.getSearcher();
			// An empty index reports 0 documents, but a Lucene collector needs a size of at least
			// 1, so 1 is used; with 500 live documents the collector is sized 500 and can hold
			// every match.
			int maxDocs = searcher.getIndexReader().numDocs()>0
					? searcher.getIndexReader().numDocs():1;
			// The second argument is the total-hits threshold; setting it equal to the size keeps
			// the reported hit count exact up to that many.
			TopScoreDocCollector collector = TopScoreDocCollector.create(maxDocs, maxDocs);
			// Every hit is kept: the collector holds them all, so a page of maxDocs from 0 is the
			// whole result.
			return toIndexPojoList(searcher, query, collector, 0, maxDocs);
		}
		catch(Exception e)
		{
			throw new IndexPojoDaoException(docHandler.indexTableName() + " IndexPojoDao.query(Query query):", e);
		}
    }


	@Override
    public IndexPojoList<T> query(Query query, int start, int howMany) throws IndexPojoDaoException
    {
		try
		{
			// The collector must keep every hit up to the end of the page: for start 20 and
			// howMany 10 it keeps the top 30, and topDocs(20, 10) then returns hits 20 to 29.
			int maxDocs = start+howMany;
			TopScoreDocCollector collector = TopScoreDocCollector.create(maxDocs, maxDocs);
			IndexSearcher searcher = docHandler.getSearcher();
			return toIndexPojoList(searcher, query, collector, start, howMany);
		}
		catch(Exception e)
		{
			throw new IndexPojoDaoException(docHandler.indexTableName()
					+ " IndexPojoDao.query(Query query, int start, int howMany):", e);
		}
    }


	@Override
    public IndexPojoList<T> query(Query query, Sort sort, int start, int howMany) throws IndexPojoDaoException
    {
		try
		{
			int maxDocs = start+howMany;
			// Same paging as the unsorted overload, but hits are ranked by the given Sort instead
			// of by score.
			TopFieldCollector collector = TopFieldCollector.create(sort, maxDocs, maxDocs);
			IndexSearcher searcher = docHandler.getSearcher();
			return toIndexPojoList(searcher, query, collector, start, howMany);
		}
		catch(Exception e)
		{
			throw new IndexPojoDaoException(docHandler.indexTableName()
					+ " IndexPojoDao.query(Query query, Sort sort, int start, int howMany):", e);
		}
    }	


	/**
	 * Searches and keeps the hits from start, at most howMany. The hit ids go to IndexPojoList
	 * along with this DAO and the searcher's reader; if the search or the paging throws, the
	 * reader is released here instead.
	 */
	private IndexPojoList<T> toIndexPojoList(IndexSearcher searcher, Query query, TopDocsCollector<?> collector,
			int start, int howMany) throws IOException
	{
		try
		{
			searcher.search(query, collector);
			return new IndexPojoList<T>(collector.getTotalHits()
					, collector.topDocs(start,howMany).scoreDocs, this, searcher.getIndexReader());
		}
		catch(IOException | RuntimeException e)
		{
			// Only the failure path releases the reader here; on success this method leaves the
			// count as it is and passes the reader into the returned list.
			IndexReaderManager.decIndexReaderRefCount(searcher.getIndexReader());
			throw e;
		}
	}


	@Override
    public T toIndexPojo(IndexReader indexReader, int docID) throws IndexPojoDaoException
    {
		try
		{
			// Lucene returns only stored fields, so a POJO member whose field was not stored keeps
			// the value the constructor gave it.
			Document doc = indexReader.document(docID);
			if(doc==null) return null;
			T pojo = pojoConstructor.newInstance();
			Iterator<IndexableField> it =  doc.iterator();
			while(it.hasNext())
			{
				IndexableField f = it.next();
				// Every stored field name must be a key of pojoFieldMap; an unknown name gives a
				// null lookup, and the resulting NullPointerException is wrapped in
				// IndexPojoDaoException.
				pojoFieldMap.get(f.name()).setValue(pojo, f);
			}
			return pojo;
		}
		catch(Exception e)
		{
			throw new IndexPojoDaoException(docHandler.indexTableName()
					+" IndexPojoDao.toIndexPojo(IndexReader indexReader, int docID):", e);
		}
    }


	@Override
    public String indexTableName()
    {
	    return docHandler.indexTableName();
    }
	
	
	@Override
    public int numDeletedDocs()
    {
	    return docHandler.numDeletedDocs();
    }
	
	
	@Override
    public long realSize() throws IndexPojoDaoException
    {
		try
		{
			return docHandler.realSize();
		}
		catch(DocumentHandlerException e)
		{
			throw new IndexPojoDaoException("IndexPojoDao.indexRealSize()", e);
		} 
    }
	
	
	@Override
    public long totalSize() throws IndexPojoDaoException
    {
		try
		{
			return docHandler.totalSize();
		}
		catch(DocumentHandlerException e)
		{
			throw new IndexPojoDaoException("IndexPojoDao.indexTotalSize()", e);
		}
    }
	

	@Override
    public void deleteAll() throws DocumentHandlerException
    {
		// Unlike the other writes, a handler failure here propagates as DocumentHandlerException
		// without wrapping.
		docHandler.deleteAll();
    }
}
