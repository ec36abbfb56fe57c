/*
 * A per-reader reference count that starts at 0 and is changed and read under the object's own
 * lock.
 */
package com.huawei.eservice.fma.offineAnalysis.persist.dao.core;

public class IndexReaderRefCounter
{
	private int refCount;
	
	
	public synchronized int getRefCount()
	{
		return refCount;
	}
	
	
	public void incRefCount()
	{
		synchronized(this)
		{
			refCount++;
		}
	}
	
	
	public void decRefCount()
	{
		synchronized(this)
		{
			refCount--;
		}
	}
}
