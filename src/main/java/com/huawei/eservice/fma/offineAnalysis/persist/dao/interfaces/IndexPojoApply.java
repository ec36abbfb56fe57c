/*
 * Single-method callback that receives one IndexPojo subtype instance at a time.
 */
package com.huawei.eservice.fma.offineAnalysis.persist.dao.interfaces;

import com.huawei.eservice.fma.offineAnalysis.persist.dao.core.IndexPojo;

public interface IndexPojoApply<T extends IndexPojo> {

    void apply(T t);

}
