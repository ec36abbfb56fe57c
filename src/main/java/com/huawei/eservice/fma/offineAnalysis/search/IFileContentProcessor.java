package com.huawei.eservice.fma.offineAnalysis.search;

import java.io.Serializable;

/**
 * Receives one line of an analyzed file together with its path and line number. Implementations
 * must be Serializable.
 */
public interface IFileContentProcessor extends Serializable {
    /**
     * @param line
     *            line content
     * @param iFileAnalyzerPath
     *            path of the analyzed file.
     * @param lineNumber
     *            the line number in file.
     */
    public void process(CharSequence line, String iFileAnalyzerPath, int lineNumber);
}
