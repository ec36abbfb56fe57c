/*
 * Keeps retired IndexReaders open until they can be closed, using a daemon thread that init must
 * start once. addOldReader records a reader with its retirement time and wakes the thread. While
 * nothing is registered the thread waits on the IndexReaderManager class monitor. Otherwise it
 * scans every 5 seconds and closes each reader whose counter is at or below zero or that has been
 * retired for over an hour. Callers bind a counter to a reader before incrementing or decrementing
 * it; for a reader with no counter both calls do nothing.
 */
package com.huawei.eservice.fma.offineAnalysis.persist.dao.core;

import java.io.IOException;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.apache.lucene.index.IndexReader;

public class IndexReaderManager
{
	private final static Logger log = LogManager.getLogger(IndexReaderManager.class);
	
	// 旧的Reader最大的生命时间
	private final static int OLD_READER_MAX_LIFE = 3600000;
	
	
	/**
	 * Retirement time in milliseconds for each reader, filled by addOldReader and emptied by the
	 * thread as readers close.
	 */
	private final static ConcurrentHashMap<IndexReader, Long> OLDREADERLIFEMAP
			= new ConcurrentHashMap<IndexReader, Long>();
	
	
	/**
	 * A counter starts at 0, so a retired reader that was never incremented is closed on the next
	 * scan.
	 */
	private final static ConcurrentHashMap<IndexReader, IndexReaderRefCounter> INDEXREADERREFCOUNTERMAP
			= new ConcurrentHashMap<IndexReader, IndexReaderRefCounter>();
	
	
	private final static Thread READERLIFEMANAGERTHREAD = new Thread()
	{
		public void run()
		{
			while(true)
			{
				try
				{
					if(OLDREADERLIFEMAP.isEmpty())
					{
						doubleCheck();
						// After a wake-up, this short sleep comes before the scan of the newly
						// added entries.
						sleep(500);
					}
					// ConcurrentHashMap iterators tolerate the removals that doClose makes during
					// this loop.
					Iterator<Map.Entry<IndexReader, Long>> it = OLDREADERLIFEMAP.entrySet().iterator();
					while(it.hasNext())
					{
						doClose(it.next());
					}
					sleep(5000);
				}
				catch(Exception e)
				{
					// Any failure, including an interrupt, is logged and the loop goes on.
					log.error("READERLIFEMANAGERTHREAD is error", e);
				}
			}
		}

		private void doubleCheck() throws InterruptedException
		{
			synchronized(IndexReaderManager.class)
			{
				if(OLDREADERLIFEMAP.isEmpty())
				{
					for(int i=0;i<1; i++)
					{
						IndexReaderManager.class.wait();
					}
				}
			}
		}
		
		
		private void doClose(Map.Entry<IndexReader, Long> entry) throws IOException
		{
			// If a reader has no counter, it is closed only once it is older than OLD_READER_MAX_LIFE.
			try
			{
				// 提取出IndexReader和IndexReader的创建时间
				IndexReader oldReader = entry.getKey();
				// 获取reader的引用计数，并确认是否需要执行关闭操作
				IndexReaderRefCounter counter
					= INDEXREADERREFCOUNTERMAP.get(oldReader);
				// 如果reader的引用计数小于等于0，意味着没有地方使用此reader索引库了，则关闭此Reader
				if(counter != null && counter.getRefCount() <= 0)
				{
					doClose(oldReader);
				}
				// 否则则加再次检查reader的生命周期是否到达最大值
				else if((System.currentTimeMillis() - entry.getValue()) > OLD_READER_MAX_LIFE)
				{
					doClose(oldReader);
				}
			}
			catch(Exception e)
			{
				log.error("index reader refcounter map is error", e);
			}
		}
		
		
		private void doClose(IndexReader oldReader) throws IOException
		{
			INDEXREADERREFCOUNTERMAP.remove(oldReader);
			OLDREADERLIFEMAP.remove(oldReader);
			oldReader.close();
		}
	};
	
	
	/**
	 * 登记旧的Reader，并唤醒Reader生命周期管理线程
	 * 
	 */
	public final static void addOldReader(IndexReader oldReader)
	{
		
		OLDREADERLIFEMAP.put(oldReader, System.currentTimeMillis());
		synchronized(IndexReaderManager.class)
		{
			if(OLDREADERLIFEMAP.isEmpty()
					|| !OLDREADERLIFEMAP.isEmpty())
			{
				IndexReaderManager.class.notifyAll();
			}
		}
		
	}
	
	
	public final static void bindIndexReaderRefCounter(IndexReader indexReader)
	{
		// Replaces any existing counter for the reader, which resets its count to 0.
		INDEXREADERREFCOUNTERMAP.put(indexReader, new IndexReaderRefCounter());
	}
	
	
	public final static void incIndexReaderRefCount(IndexReader indexReader)
	{
		IndexReaderRefCounter c = INDEXREADERREFCOUNTERMAP.get(indexReader);
		if(c != null) c.incRefCount();
	}
	
	
	public final static void decIndexReaderRefCount(IndexReader indexReader)
	{
		IndexReaderRefCounter c = INDEXREADERREFCOUNTERMAP.get(indexReader);
		if(c != null) c.decRefCount();
	}
	
	
	
	/**
	 * 初始化Reader生命周期管理器
	 * 
	 */
	public final static void init()
	{
		READERLIFEMANAGERTHREAD.setName("Reader-Life-Manager-Thread");
		READERLIFEMANAGERTHREAD.setDaemon(true);
		// Thread.start throws IllegalThreadStateException if init is called a second time.
		READERLIFEMANAGERTHREAD.start();
	}

}
