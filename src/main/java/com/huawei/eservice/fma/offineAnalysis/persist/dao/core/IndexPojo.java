package com.huawei.eservice.fma.offineAnalysis.persist.dao.core;

/**
 * Description IndexPojo
 */
public abstract class IndexPojo {

}
