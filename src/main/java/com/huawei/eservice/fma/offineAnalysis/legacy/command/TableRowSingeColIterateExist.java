/*
 * Keeps only the records holding a table row whose colName cell fails the operator comparison
 * against compareValue, and fails when no record has such a row. diagnose reads each record line
 * by line through doDiagnose, which tracks table names, the header and the column index as it
 * scans. It then replaces the contents of the caller's records vector with the records it kept.
 */
package com.huawei.eservice.fma.offineAnalysis.legacy.command;

import com.huawei.eservice.fma.offineAnalysis.diagnose.DiagnoseResult;
import com.huawei.eservice.fma.offineAnalysis.diagnose.RecordInfo;
import com.huawei.eservice.fma.offineAnalysis.exception.DiagnoseCommandExecuteException;
import com.huawei.eservice.fma.offineAnalysis.rule.expression.operator.RuleOperator;
import com.huawei.eservice.fma.offineAnalysis.rule.model.DiagnoseCommand;
import com.huawei.eservice.fma.offineAnalysis.utils.IOUtils;
import com.huawei.eservice.fma.offineAnalysis.utils.StringUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.StringReader;
import java.util.Locale;
import java.util.Vector;
import java.util.regex.Pattern;

import org.apache.commons.io.LineIterator;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class TableRowSingeColIterateExist extends DiagnoseCommand {
    
    private static final Logger log = LogManager.getLogger(TableRowSingeColIterateExist.class);
    
    /**
     * serialVersionUID
     */
    private static final long serialVersionUID = 1L;
    
    /**
     * REGEX_NULL_LINE
     */
    private static final Pattern REGEX_NULL_LINE = Pattern.compile("\\s{1,}");
    
    /**
     * TABLE_NAME_PATTERN
     */
    private static final Pattern TABLE_NAME_PATTERN = Pattern.compile(".+:$");
    
    /**
     * REGEX_DIVIDING_LINE
     */
    private static final Pattern REGEX_DIVIDING_LINE = Pattern.compile("^[\\-\\s]+$");
    
    /**
     * operator
     */
    private RuleOperator operator = RuleOperator.EQ;
    /**
     * colName
     */
    private String colName;
    /**
     * compareValue
     */
    private String compareValue;
    /**
     * from
     */
    private int from;
    /**
     * to
     */
    private int to;
    
    /**
     * instance
     */
    public TableRowSingeColIterateExist() {
        super();
    }
    
    /**
     * create params
     * @param op RuleOperator
     * @param colName String
     * @param compareValue String
     * @param from int
     * @param to int
     */
    public TableRowSingeColIterateExist(RuleOperator op, String colName, String compareValue, int from, int to) {
        // The default EQ applies only to the no-argument constructor, because this one stores op
        // as given.
        super();
        this.operator = op;
        this.colName = colName;
        this.compareValue = compareValue;
        this.from = from;
        this.to = to;
        
    }
    
    /**
     * diagnose records
     * @param records record
     * @param locale local language
     * @return DiagnoseResult
     */
    @Override
    public DiagnoseResult diagnose(Vector<RecordInfo> records, Locale locale) {
        DiagnoseResult diagnoseResult = new DiagnoseResult();
        Vector<RecordInfo> tableValues = new Vector<RecordInfo>();
        StringReader sr = null;
        BufferedReader br = null;
        LineIterator lineIterator = null;
        boolean isExistHit = false;
        
        // Each record gets its own readers, which are closed in finally before the next record. An
        // IOException is logged, and that record is not kept.
        for (RecordInfo recordInfo : records) {
            try {
                sr = new StringReader(recordInfo.getContent().toString());
                br = new BufferedReader(sr);
                lineIterator = new LineIterator(br);
                
                if (doDiagnose(lineIterator)) {
                    isExistHit = true;
                    tableValues.add(recordInfo);
                }
            } catch (IOException e) {
                log.info("already catch IOException" + e);
            } finally {
                if (null != lineIterator) {
                    IOUtils.close(lineIterator);
                }
                IOUtils.close(sr);
                IOUtils.close(br);
            }
        }
        
        if (!isExistHit) {
            throw new DiagnoseCommandExecuteException("cann't matched");
        }
        // The caller's vector is changed in place, so code that reads records afterwards sees only
        // the kept records, in their original order.
        records.removeAllElements();
        records.addAll(tableValues);
        return diagnoseResult;
    }
    
    private boolean doDiagnose(LineIterator lineIterator) throws IOException {
        String lineContent = null;
        String[] colContent = null;
        String lastLine = null;
        String[] heads = null;
        int colIndex = -1;
        boolean existNotMatched = false;
        while (lineIterator.hasNext()) {
            lineContent = lineIterator.next();
            lineContent = lineContent.trim();
            if (StringUtils.isEmpty(lineContent)) {
                continue;
            }
            // Any line ending in ":" clears the header and starts a new table, including a data
            // row that happens to end in a colon.
            if (TABLE_NAME_PATTERN.matcher(lineContent).matches()) {
                heads = null;
                lastLine = null;
                continue;
            }
            
            // A dividing line sets the header only if a non-blank line came before it since the
            // last table name. Header cells are split on any whitespace, so a column name
            // containing a space becomes two cells and can never equal colName.
            if ((heads == null) && (lastLine != null) && REGEX_DIVIDING_LINE.matcher(lineContent).matches()) {
                // the line above the dividing line holds the column names
                heads = REGEX_NULL_LINE.split(lastLine);
                colIndex = getColIndex(heads, this.colName);
                lastLine = null;
                continue;
            }
            if (heads == null) {
                lastLine = lineContent;
                continue;
            }
            // If the header lacks colName, the whole scan stops at that table's first row and
            // returns false, so later tables in the record are not examined.
            if (colIndex == -1) {
                existNotMatched = false;
                break;
            }
            colContent = REGEX_NULL_LINE.split(lineContent);
            // Rows with a different cell count are skipped rather than ending the table. With
            // header "Port Status" and colName "Status", the row "p1 down" compares "down" against
            // compareValue.
            if (colContent.length == heads.length) {
                // The first row that fails ends the scan with true; if every row passes, the
                // result is false.
                if (!operator.isSuccess(colContent[colIndex], this.compareValue, this.from, this.to)) {
                    existNotMatched = true;
                    break;
                }
            }
        }
        return existNotMatched;
    }
    
    /**
     * Names are matched after trimming and case-sensitively, so "status" does not match "Status".
     */
    private int getColIndex(String[] heads, String colNameParam) {
        for (int i = 0; i < heads.length; i++) {
            if (heads[i].trim().equals(colNameParam)) {
                return i;
            }
        }
        return -1;
    }
    
}
