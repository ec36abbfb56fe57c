/*
 * Base type for one diagnosis step: a subclass turns a vector of RecordInfo into a DiagnoseResult,
 * with a locale passed along.
 */
package com.huawei.eservice.fma.offineAnalysis.rule.model;

import com.huawei.eservice.fma.offineAnalysis.diagnose.DiagnoseResult;
import com.huawei.eservice.fma.offineAnalysis.diagnose.RecordInfo;

import java.io.Serializable;
import java.util.Locale;
import java.util.Vector;

public abstract class DiagnoseCommand implements Serializable {

    private static final long serialVersionUID = 1L;

    public abstract DiagnoseResult diagnose(Vector<RecordInfo> records, Locale locale);

}
