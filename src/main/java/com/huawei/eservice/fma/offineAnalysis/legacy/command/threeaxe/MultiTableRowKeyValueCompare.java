/*
 * Checks tabular command output for a row whose key column holds a configured value and whose
 * second column passes a configured comparison. The constructor reads the settings from a map.
 * diagnose feeds each record's text line by line to parseRecordContent, which tracks the current
 * table title, takes header cells from the line just above a dashed divider, and tests data rows
 * through compareName and isIllegal. Returning a result means a row matched; a thrown exception
 * means none did.
 */
package com.huawei.eservice.fma.offineAnalysis.legacy.command.threeaxe;

import com.huawei.eservice.fma.offineAnalysis.diagnose.DiagnoseResult;
import com.huawei.eservice.fma.offineAnalysis.diagnose.RecordInfo;
import com.huawei.eservice.fma.offineAnalysis.exception.DiagnoseCommandExecuteException;
import com.huawei.eservice.fma.offineAnalysis.legacy.command.threeaxe.constant.ThreeaxeCacheFaultPage;
import com.huawei.eservice.fma.offineAnalysis.rule.expression.operator.RuleOperator;
import com.huawei.eservice.fma.offineAnalysis.rule.model.DiagnoseCommand;
import com.huawei.eservice.fma.offineAnalysis.utils.IOUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.StringReader;
import java.util.Locale;
import java.util.Map;
import java.util.Vector;
import java.util.regex.Pattern;

import org.apache.commons.io.LineIterator;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * check if data exceed threshold value .
 */
public class MultiTableRowKeyValueCompare extends DiagnoseCommand {
    private static final Logger log = LogManager.getLogger(MultiTableRowKeyValueCompare.class);

    private static final long serialVersionUID = 1L;

    /**
     * Splits on each run of whitespace, so a header such as "Write Policy" yields two cells and a
     * column name is found only if it has no spaces.
     */
    private static final Pattern REGEX_NULL_LINE = Pattern
        .compile("\\s{1,}");
    /**
     * A table title line: letters and spaces only, ending in a colon, as in "Cache Info:".
     */
    private static final Pattern TABLE_NAME_PATTERN = Pattern.compile("^[a-zA-Z ]+:$");
    private static final Pattern REGEX_DIVIDING_LINE = Pattern.compile("^[\\-\\s]+$");

    private String tableName;

    private String columnName1;
    private String columnName2;

    private String rowValue1;
    private String rowValue2;

    private String operator;

    /**
     * Stays null when the map has no operator entry.
     */
    private RuleOperator ruleOperator = null;

    public MultiTableRowKeyValueCompare(Map<String, String> map) {
        this.tableName = map.get(ThreeaxeCacheFaultPage.TABLE_NAME);
        this.columnName1 = map.get(ThreeaxeCacheFaultPage.COLUMN_NAME_ONE);
        this.columnName2 = map.get(ThreeaxeCacheFaultPage.COLUMN_NAME_TWO);
        this.rowValue1 = map.get(ThreeaxeCacheFaultPage.ROW_VALUE_ONE);
        this.rowValue2 = map.get(ThreeaxeCacheFaultPage.ROW_VALUE_TWO);
        this.operator = map.get(ThreeaxeCacheFaultPage.OPERATOR);
        // Upper-casing with a fixed English locale makes the enum lookup independent of the
        // default locale; an unknown name makes valueOf throw IllegalArgumentException.
        if (operator != null) {
            this.ruleOperator = RuleOperator.valueOf(operator.toUpperCase(Locale.ENGLISH));
        }
    }

    /**
     * Returns the empty result as soon as one record holds a matching row; the exception after the
     * loop carries the same result and signals that no record matched.
     */
    @Override
    public DiagnoseResult diagnose(Vector<RecordInfo> recordInfos, Locale locale) {
        DiagnoseResult diagnoseResult = new DiagnoseResult();
        boolean founded = false;
        BufferedReader br = null;
        LineIterator lineIterator = null;
        for (RecordInfo recordInfo : recordInfos) {
            try {
                // Each record gets its own reader and a fresh parse, so headers and table title
                // never carry over between records.
                br = new BufferedReader(new StringReader(recordInfo.getContent().toString()));
                lineIterator = new LineIterator(br);
                founded = parseRecordContent(lineIterator);
                if (founded) {
                    return diagnoseResult;
                }
            } catch (IOException e) {
                // A read failure is only logged, and the loop goes on to the next record.
                log.info("already catch IOException" + e);
            } finally {
                // Runs for every record, including the one that returns early, because finally
                // runs before the return completes.
                if (null != lineIterator) {
                    IOUtils.close(lineIterator);
                }
                IOUtils.close(br);
            }
        }
        throw new DiagnoseCommandExecuteException(diagnoseResult);
    }

    /**
     * Gives the first position whose trimmed header equals the name, or -1 when heads is null or
     * nothing matches; -1 keeps rows from being compared.
     */
    private int getColIndex(String[] heads, String colNameParam) {
        if (heads == null) {
            return -1;
        }
        for (int i = 0; i < heads.length; i++) {
            if (colNameParam.equals(heads[i].trim())) {
                return i;
            }
        }
        return -1;
    }

    private boolean parseRecordContent(LineIterator lineIterator) throws IOException {
        String lineContent = null;
        String[] colContent = null;
        String lastLine = null;
        // Starts as the configured name, so rows before any title line count as the wanted table.
        String tName = this.tableName;
        String[] heads = null;
        int index1 = -1;
        int index2 = -1;

        // Ignore the firstline
        filterCliCommend(lineIterator);

        while (lineIterator.hasNext()) {
            lineContent = lineIterator.next();
            lineContent = lineContent.trim();
            if (lineContent.length() == 0) {
                continue;
            } else if (TABLE_NAME_PATTERN.matcher(lineContent).matches()) {
                // A new title drops the old header, so rows are skipped until this table's own
                // divider is seen.
                tName = lineContent.split(":")[0].trim();
                heads = null;
                lastLine = null;
                continue;
            } else if (checkHeads(lineContent, heads) && null != lastLine) {
                heads = REGEX_NULL_LINE.split(lastLine);
                index1 = getColIndex(heads, columnName1);
                index2 = getColIndex(heads, columnName2);
                continue;
            } else if (heads == null) {
                lastLine = lineContent;
                continue;
            } 

            if (heads != null) {
                colContent = REGEX_NULL_LINE.split(lineContent);
                // Only rows with as many cells as the header are read, which keeps index1 and
                // index2 inside colContent; a four-cell header and a five-cell row, for example,
                // are skipped.
                if (compareName(colContent, tName, heads) && index1 >= 0 && index2 >= 0) {
                    String rowValue1Local = colContent[index1];
                    String rowValue2Local = colContent[index2];
                    if (isIllegal(rowValue1Local,rowValue2Local)) {
                        return true;
                    }
                }
            }

        }
        return false;
    }

    private boolean checkHeads(String lineContent, String[] heads) {
        return heads == null && REGEX_DIVIDING_LINE.matcher(lineContent).matches();
    }

    private boolean compareName(String[] colContent, String tName, String[] heads) {
        return tName.equals(tableName) && colContent.length == heads.length;
    }

    /**
     * True when the row's first cell equals rowValue1 exactly and ruleOperator accepts the row's
     * second cell, passed first, against the configured rowValue2.
     */
    private boolean isIllegal(String rowValue1Local,String rowValue2Local) {
        return rowValue1.equals(rowValue1Local) &&  ruleOperator.isSuccess(rowValue2Local,rowValue2,0,0);
    }

    /**
     * Drops the first line of the record before table parsing starts; with no lines it does
     * nothing.
     */
    private void filterCliCommend(LineIterator lineIterator) {
        if (lineIterator.hasNext()) {
            lineIterator.next();
        }
    }

    /**
     * @return the columnName1
     */
    public String getColumnName1() {
        return columnName1;
    }

    /**
     * @param columnName1 the columnName1 to set
     */
    public void setColumnName1(String columnName1) {
        this.columnName1 = columnName1;
    }

    /**
     * @return the columnName2
     */
    public String getColumnName2() {
        return columnName2;
    }

    /**
     * @param columnName2 the columnName2 to set
     */
    public void setColumnName2(String columnName2) {
        this.columnName2 = columnName2;
    }

    /**
     * @return the rowValue1
     */
    public String getRowValue1() {
        return rowValue1;
    }

    /**
     * @param rowValue1 the rowValue1 to set
     */
    public void setRowValue1(String rowValue1) {
        this.rowValue1 = rowValue1;
    }

    /**
     * @return the rowValue2
     */
    public String getRowValue2() {
        return rowValue2;
    }

    /**
     * @param rowValue2 the rowValue2 to set
     */
    public void setRowValue2(String rowValue2) {
        this.rowValue2 = rowValue2;
    }

    /**
     * @return the tableName
     */
    public String getTableName() {
        return tableName;
    }

    /**
     * @param tableName the tableName to set
     */
    public void setTableName(String tableName) {
        this.tableName = tableName;
    }
}
