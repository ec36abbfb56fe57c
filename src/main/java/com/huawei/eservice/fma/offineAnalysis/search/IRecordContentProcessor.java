/*
 * Callback that receives one RecordInfo at a time; implementations must be serializable.
 */
package com.huawei.eservice.fma.offineAnalysis.search;

import com.huawei.eservice.fma.offineAnalysis.diagnose.RecordInfo;

import java.io.Serializable;

public interface IRecordContentProcessor extends Serializable {
    /**
     * @param recordInfo
     *            record content
     */
    public void process(RecordInfo recordInfo);
}
