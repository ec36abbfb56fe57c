/*
 * Keeps file categorizers by name so they can be fetched one at a time or all together.
 */
package com.huawei.eservice.fma.offineAnalysis.rule.cache;

import com.huawei.eservice.fma.offineAnalysis.rule.model.FileCategorizer;

import java.io.Serializable;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

/**
 *	缓存文件分类器实例
 */
public class FileCategorizerCache implements Serializable {
	
	private static final long serialVersionUID = 1L;
	
	private final Map<String, FileCategorizer> fileCategorizerMap = new HashMap<String, FileCategorizer>();

	/**
	 * A categorizer whose name is already present replaces the earlier one.
	 */
	public final void add(FileCategorizer fileCategorizer) {
		fileCategorizerMap.put(fileCategorizer.getName(), fileCategorizer);
	}

	public final FileCategorizer get(String name) {
		return fileCategorizerMap.get(name);
	}

	/**
	 * 返回文件分类器实例
	 * 
	 * @return 文件分类器集合
	 */
	public final Collection<FileCategorizer> getFileCategorizerCollection() {
		// Returns the map's live values view, so later add or clear calls show through it.
		return fileCategorizerMap.values();
	}
	
	public void clear(){
		fileCategorizerMap.clear();
	}

}
