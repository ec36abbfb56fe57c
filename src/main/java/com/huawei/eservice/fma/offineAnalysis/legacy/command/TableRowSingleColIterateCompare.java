/*
 * Checks one named column of whitespace-aligned text tables against a comparison value, and
 * signals pass or fail by throwing DiagnoseCommandExecuteException. diagnose turns each record's
 * content into a line iterator and hands it to doDiagnose. doDiagnose takes the non-empty line
 * just above a dashed dividing line as the header, finds the configured column in it, and tests
 * every data row with the configured RuleOperator. In "and" mode a row that fails the operator
 * throws, and the exception escapes diagnose. In any other mode a row that passes throws, and
 * diagnose catches that as a hit and returns.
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

public class TableRowSingleColIterateCompare extends DiagnoseCommand {
    private static final long serialVersionUID = 1L;

    /**
     * Cells are separated by runs of two or more whitespace characters, so a single space may
     * appear inside a cell: "Port Name  Status" splits into "Port Name" and "Status".
     */
    private static final Pattern REGEX_NULL_LINE = Pattern.compile("\\s{2,}");

    /**
     * A dividing line holds only dashes and whitespace; lines are trimmed and empty ones skipped
     * before this test, so a match always contains at least one dash.
     */
    private static final Pattern REGEX_DIVIDING_LINE = Pattern.compile("^[\\-\\s]+$");

    /**
     * Operator applied to each row's cell; IN is the value kept by the no-argument constructor.
     */
    private RuleOperator operator = RuleOperator.IN;

    /**
     * Any value other than exactly "and" takes the inverted branch in diagnose and
     * handlerFailOperation, where one passing row is enough.
     */
    private String logic = "and";

    private String colName;

    private String compareValue;

    /**
     * from and to are passed unchanged to RuleOperator.isSuccess along with each cell.
     */
    private int from;

    private int to;

    /**
     * Decides which mode fails when a record has no header; see checkDiagnoseCommandExecute.
     */
    private boolean isFormatErrorNormal = true;

    public TableRowSingleColIterateCompare() {

    }

    public TableRowSingleColIterateCompare(RuleOperator operatorParam, String colNameParm,
        String compareValueParm, String logicParam, boolean isFormatErrorNormalParam, int fromParam, int toParam) {
        this.operator = operatorParam;
        this.colName = colNameParm;
        this.compareValue = compareValueParm;
        // A null logic keeps the default "and".
        if (logicParam != null) {
            this.logic = logicParam;
        }

        this.from = fromParam;
        this.to = toParam;

        this.isFormatErrorNormal = isFormatErrorNormalParam;
    }

    @Override
    public DiagnoseResult diagnose(Vector<RecordInfo> recordInfos, Locale locale) {
        DiagnoseResult diagnoseResult = new DiagnoseResult();

        String content = null;
        StringReader stringReader = null;
        BufferedReader bufferedReader = null;
        LineIterator lineIterator = null;

        // In "and" mode no DiagnoseCommandExecuteException is caught here, so the first failing
        // row of any record ends the whole diagnosis; reaching the return means every record
        // passed.
        if ("and".equals(logic)) {
            for (RecordInfo recordInfo : recordInfos) {
                try {
                    content = recordInfo.getContent().toString();
                    stringReader = new StringReader(content);
                    bufferedReader = new BufferedReader(stringReader);
                    lineIterator = new LineIterator(bufferedReader);
                    doDiagnose(lineIterator);
                } catch (IOException e) {
                    log.info("already catch IOException" + e);
                } finally {
                    // The readers are closed after each record; the same variables are reused by
                    // the next iteration.
                    closeLineIterator(lineIterator);
                    IOUtils.close(stringReader);
                    IOUtils.close(bufferedReader);
                }
            }

            return diagnoseResult;
        } else {

            for (RecordInfo recordInfo : recordInfos) {
                try {
                    content = recordInfo.getContent().toString();
                    stringReader = new StringReader(content);
                    bufferedReader = new BufferedReader(stringReader);
                    lineIterator = new LineIterator(bufferedReader);
                    doDiagnose(lineIterator);
                } catch (DiagnoseCommandExecuteException e) {
                    return diagnoseResult;
                } catch (IOException e) {
                    log.info("already catch IOException" + e);
                } finally {
                    closeLineIterator(lineIterator);
                    IOUtils.close(stringReader);
                    IOUtils.close(bufferedReader);
                }

            }

        }
        // Reached only in the non-"and" branch, when no record signalled a hit.
        throw new DiagnoseCommandExecuteException("cann't matched");

    }

    /**
     * 关闭 lineIterator 流
     */
    private void closeLineIterator(LineIterator lineIterator) {
        if (null != lineIterator) {
            IOUtils.close(lineIterator);
        }
    }

    /**
     * 具体实现 diagnose 的方法
     */
    private void doDiagnose(LineIterator lineIterator)
        throws IOException {
        // Lines before the header are held one at a time in lastLine; once a dividing line is
        // seen, the held line becomes the header and every later non-empty line is a data row.
        // Example: "Name  State", "----  -----", "eth0  up" gives heads ["Name", "State"], and
        // with colName "State" the cell "up" is tested.
        String lineContent = null;
        String[] colContent = null;
        String lastLine = null;
        String[] heads = null;
        int colIndex = -1;
        boolean existHead = false;
        while (lineIterator.hasNext()) {
            lineContent = lineIterator.next();
            lineContent = lineContent.trim();
            if (StringUtils.isEmpty(lineContent)) {
                continue;
            }
            if (heads == null) {
                // 判断该行是否满足分隔行字符要求
                if (REGEX_DIVIDING_LINE.matcher(lineContent).matches()) {
                    // A dividing line with no line above it has no header and is skipped.
                    if (lastLine == null) {
                        continue;
                    }
                    // Only the first header of a record is used; later dividing lines are treated
                    // as data rows.
                    heads = REGEX_NULL_LINE.split(lastLine);
                    colIndex = getColIndex(heads, colName);
                    lastLine = null;
                    existHead = true;
                } else {
                    lastLine = lineContent;
                }
            } else {
                // Checked on each data row rather than at the header, so a header lacking the
                // column throws only once a data row follows it.
                handlerNotMatched(colIndex);
                colContent = REGEX_NULL_LINE.split(lineContent);
                // Rows whose cell count differs from the header, such as wrapped lines, are
                // skipped without being tested.
                if (colContent.length != heads.length) {
                    continue;
                }
                handlerFailOperation(colContent, colIndex);
            }
        }
        // Runs after the whole record is read, so a record without a header and dividing line is
        // judged by the flag and logic alone.
        checkDiagnoseCommandExecute(existHead);

    }

    /**
     * 判断处理失败的处理方法
     */
    private void handlerFailOperation(String[] colContent, int colIndex) {
        // In "and" mode a failing cell throws; otherwise a passing cell throws, which the
        // non-"and" branch of diagnose treats as a hit.
        if ("and".equals(logic)) {
            if (!operator.isSuccess(colContent[colIndex], compareValue, from, to)) {
                throw new DiagnoseCommandExecuteException("cann't matched");
            }
        } else {
            if (operator.isSuccess(colContent[colIndex], compareValue, from, to)) {
                throw new DiagnoseCommandExecuteException("cann't matched");
            }
        }
    }

    /**
     * 根据 colIndex 是否为-1 来判断是否抛异常
     */
    private void handlerNotMatched(int colIndex) {
        if (colIndex == -1) {
            throw new DiagnoseCommandExecuteException("cann't matched");
        }
    }

    /**
     * 校验代码执行情况
     */
    private void checkDiagnoseCommandExecute(boolean existHead) {
        // With the flag set, a missing header fails "and" mode. With it cleared, a missing header
        // in "or" mode throws, which diagnose reports as a hit. Every other combination lets the
        // record pass without a throw.
        if (isFormatErrorNormal) {
            if ("and".equals(logic) && !existHead) {
                throw new DiagnoseCommandExecuteException("cann't matched");
            }
        } else {
            if (!existHead && "or".equals(logic)) {
                throw new DiagnoseCommandExecuteException("cann't matched");
            }
        }

    }

    private int getColIndex(String[] heads, String colNameParam) {
        for (int i = 0; i < heads.length; i++) {
            // Header cells are trimmed before the exact, case-sensitive comparison; -1 means the
            // column is absent.
            if (heads[i].trim().equals(colNameParam)) {
                return i;
            }
        }
        return -1;
    }

    private static final Logger log = LogManager.getLogger(TableRowSingleColIterateCompare.class);
}
