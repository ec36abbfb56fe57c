/*
 * Decides whether any record's command output holds a table in which one value of the repeat
 * column occurs a required number of times among rows that pass a set of column conditions. Each
 * record is turned by parseRecordContent and doParse into a list of rows keyed by header cell.
 * getMatchRow and isMatchRow then filter those rows with the ColValue conditions added through
 * add. getRepeatColValues counts how often each repeat-column value occurs, so conditions must be
 * added before diagnose or getRepeatColValue runs.
 */
package com.huawei.eservice.fma.offineAnalysis.legacy.command;

import com.huawei.eservice.fma.offineAnalysis.diagnose.DiagnoseResult;
import com.huawei.eservice.fma.offineAnalysis.diagnose.RecordInfo;
import com.huawei.eservice.fma.offineAnalysis.exception.DiagnoseCommandExecuteException;
import com.huawei.eservice.fma.offineAnalysis.rule.expression.operator.RuleOperator;
import com.huawei.eservice.fma.offineAnalysis.rule.model.DiagnoseCommand;
import com.huawei.eservice.fma.offineAnalysis.utils.IOUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.Serializable;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.Vector;
import java.util.regex.Pattern;

import org.apache.commons.io.LineIterator;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class TableRowMultiColIterateCompare extends DiagnoseCommand {
    
    private static final Logger log = LogManager.getLogger(TableRowMultiColIterateCompare.class);
    
    /**
     * serialVersionUID
     */
    private static final long serialVersionUID = 1L;
    
    /**
     * LOGIC_OR
     */
    private static final String LOGIC_OR = "OR";
    
    /**
     * REGEX_NULL_LINE
     */
    private static final Pattern REGEX_NULL_LINE = Pattern.compile("\\s{2,}");
    
    /**
     * REGEX_DIVIDING_LINE
     */
    private static final Pattern REGEX_DIVIDING_LINE = Pattern.compile("^[\\-\\s]+$");
    
    /**
     * FILTER_LIST
     */
    private static final List<String> FILTER_LIST = new ArrayList<String>();
    
    static {
        // getMatchRow leaves out of the count any row whose repeat column holds exactly this value
        // after trimming.
        FILTER_LIST.add("--");
    }
    
    /**
     * keyWords
     */
    private String keyWords;
    /**
     * repeatColName
     */
    private String repeatColName;
    /**
     * repeatTimes
     */
    private String repeatTimes;
    
    /**
     * logic
     */
    private String logic = "AND";
    
    /**
     * ruleOperator
     */
    private RuleOperator ruleOperator = RuleOperator.GT;
    
    /**
     * from
     */
    private int from;
    /**
     * to
     */
    private int to;
    
    /**
     * colValueList
     */
    private List<ColValue> colValueList = new ArrayList<ColValue>();
    
    /**
     * instance
     */
    public TableRowMultiColIterateCompare() {
    }
    
    /**
     * create params
     * @param keyWords String
     * @param repeatColName String
     * @param ruleOperator RuleOperator
     * @param repeatTimes String
     * @param from String
     * @param to String
     * @param logic String
     */
    public TableRowMultiColIterateCompare(String keyWords, String repeatColName, RuleOperator ruleOperator,
        String repeatTimes, String from, String to, String logic) {
        super();
        this.keyWords = keyWords;
        this.repeatColName = repeatColName;
        // A null ruleOperator keeps the default GT, and a null logic keeps AND.
        if (ruleOperator != null) {
            this.ruleOperator = ruleOperator;
        }
        if (logic != null) {
            this.logic = logic;
        }
        this.repeatTimes = repeatTimes;
        // from and to are parsed only when both are given, otherwise both stay 0; a non-numeric
        // string makes Integer.parseInt throw NumberFormatException out of the constructor.
        if (from != null && to != null) {
            this.from = Integer.parseInt(from);
            this.to = Integer.parseInt(to);
        }
    }
    
    /**
     * diagnose records
     * @param records record
     * @param locale local language
     * @return DiagnoseResult
     */
    @Override
    public DiagnoseResult diagnose(Vector<RecordInfo> records, Locale locale) {
        // Records are tried in order, and the first one that yields at least one qualifying repeat
        // value ends the loop, so later records are never parsed.
        DiagnoseResult diagnoseResult = new DiagnoseResult();
        List<Map<String, String>> data = null;
        boolean flag = false;
        for (RecordInfo recordInfo : records) {
            data = parseRecordContent(recordInfo);
            if (doDiagnose(data)) {
                flag = true;
                break;
            }
        }
        // When no record qualifies, including when records is empty, failure is signalled only by
        // this exception; on success the DiagnoseResult created above is returned as is.
        if (!flag) {
            throw new DiagnoseCommandExecuteException("Match failed!");
        }
        return diagnoseResult;
    }
    
    /**
     * get repeatColValue
     * @param records record
     * @return set of string
     */
    public Set<String> getRepeatColValue(Vector<RecordInfo> records) {
        // Unlike diagnose, this gathers the qualifying values of every record into one set, so a
        // value found in two records appears once, and exceptions from the filtering are not
        // caught here.
        Set<String> repeatColValues = new HashSet<String>();
        List<Map<String, String>> data = null;
        List<Map<String, String>> matchRow = null;
        for (RecordInfo recordInfo : records) {
            data = parseRecordContent(recordInfo);
            matchRow = getMatchRow(data);
            repeatColValues.addAll(getRepeatColValues(matchRow));
        }
        return repeatColValues;
    }
    
    /**
     * Any exception from the conditions or the repeat test is logged and counted as no match, so
     * diagnose moves on to the next record instead of failing.
     */
    private boolean doDiagnose(List<Map<String, String>> data) {
        boolean isSuccess = false;
        try {
            List<Map<String, String>> matchRow = getMatchRow(data);
            isSuccess = getRepeatColValues(matchRow).size() > 0;
        } catch (Exception e) {
            log.error("dodiagnose eroor", e);
        }
        return isSuccess;
    }
    
    private List<Map<String, String>> getMatchRow(List<Map<String, String>> data) {
        String repeatColNameValue;
        List<Map<String, String>> matchRow = new ArrayList<Map<String, String>>();
        for (Map<String, String> row : data) {
            // A row that has no repeat column at all is not filtered here and still goes through
            // the conditions.
            repeatColNameValue = row.get(repeatColName);
            if (repeatColNameValue != null) {
                if (isNeedFilter(repeatColNameValue.trim())) {
                    continue;
                }
            }
            if (isMatchRow(row)) {
                matchRow.add(row);
            }
        }
        return matchRow;
    }
    
    private boolean isNeedFilter(String value) {
        for (String str : FILTER_LIST) {
            if (str.equals(value)) {
                return true;
            }
        }
        return false;
    }
    
    private boolean isMatchRow(Map<String, String> row) {
        boolean isSuccess = false;
        // logic is upper-cased with the English locale, so "or" in any case means any one
        // condition is enough, and every other value requires all of them. With no conditions
        // added, OR rejects every row and AND accepts every row.
        if (LOGIC_OR.equals(this.logic.toUpperCase(Locale.ENGLISH))) {
            for (ColValue colValue : this.colValueList) {
                // A condition whose column is missing from the row passes null as the cell value.
                isSuccess = colValue.getOperator().isSuccess(row.get(colValue.key), colValue.value, colValue.from,
                    colValue.to);
                if (isSuccess) {
                    return true;
                }
            }
            return false;
        }
        
        for (ColValue colValue : this.colValueList) {
            isSuccess = colValue.getOperator().isSuccess(row.get(colValue.key), colValue.value, colValue.from,
                colValue.to);
            if (!isSuccess) {
                return false;
            }
        }
        return true;
    }
    
    private Set<String> getRepeatColValues(List<Map<String, String>> matchRow) {
        // If the matched rows hold repeat values a, a and b, repeatMap becomes {a=2, b=1}. A row
        // without the repeat column is counted under the null key, which HashMap accepts.
        Map<String, Integer> repeatMap = new HashMap<String, Integer>();
        Integer repeatTimesLocal = null;
        for (Map<String, String> row : matchRow) {
            repeatTimesLocal = repeatMap.get(row.get(this.repeatColName));
            if (repeatTimesLocal != null) {
                repeatMap.put(row.get(this.repeatColName), repeatTimesLocal + 1);
            } else {
                repeatMap.put(row.get(this.repeatColName), 1);
            }
        }
        Set<String> repeatColValues = new HashSet<String>();
        for (Map.Entry<String, Integer> times : repeatMap.entrySet()) {
            // Each count is passed as a string, for example "2", and compared with repeatTimes
            // under from and to; the values whose count passes are returned.
            if (this.ruleOperator.isSuccess(String.valueOf(times.getValue()), this.repeatTimes, this.from, this.to)) {
                repeatColValues.add(times.getKey());
            }
        }
        return repeatColValues;
    }
    
    /**
     * Any exception while parsing is logged and leaves data as the empty list, so the record just
     * yields no rows.
     */
    private List<Map<String, String>> parseRecordContent(RecordInfo ri) {
        StringReader sr = null;
        BufferedReader br = null;
        LineIterator lineIterator = null;
        
        List<Map<String, String>> data = new ArrayList<Map<String, String>>();
        try {
            sr = new StringReader(ri.getContent().toString());
            br = new BufferedReader(sr);
            lineIterator = new LineIterator(br);
            data = doParse(lineIterator);
        } catch (Exception e) {
            log.info("already catch IOException", e);
        } finally {
            if (null != lineIterator) {
                IOUtils.close(lineIterator);
            }
            IOUtils.close(sr);
            IOUtils.close(br);
        }
        return data;
    }
    
    private List<Map<String, String>> doParse(LineIterator lineIterator) throws IOException {
        String lineContent = null;
        String[] colContent = null;
        String lastLine = null;
        String[] heads = null;
        List<Map<String, String>> data = new ArrayList<Map<String, String>>();
        // The first line is the command line. If it does not contain keyWords, the record gives no
        // rows, and if the content is empty the loop below never runs.
        String firstLine = lineIterator.hasNext() ? lineIterator.next() : null;
        if (firstLine != null && !firstLine.contains(keyWords)) {
            return data;
        }
        // Seeding lastLine with the command line means a dividing line placed directly under it
        // makes the command line the header.
        lastLine = firstLine == null ? null : firstLine.trim();
        while (lineIterator.hasNext()) {
            lineContent = lineIterator.next();
            lineContent = lineContent.trim();
            if (heads == null && REGEX_DIVIDING_LINE.matcher(lineContent).matches()) {
                // the line above the dividing line holds the column names
                heads = REGEX_NULL_LINE.split(lastLine);
            } else if (heads == null) {
                lastLine = lineContent;
            } else {
                // Cells are split on runs of two or more whitespace characters, so single spaces
                // stay inside a cell: "Port Name  Status" gives [Port Name, Status].
                colContent = REGEX_NULL_LINE.split(lineContent);
                // The first line whose cell count differs from the header ends the parse, so only
                // the first table of a record is read. A blank line splits into one empty cell,
                // which stops the parse unless the header has one column.
                if (colContent.length != heads.length) {
                    break;
                }
                data.add(getRow(heads, colContent));
            }
        }
        return data;
    }
    
    /**
     * Each cell is stored under the header at the same position, and doParse has already made the
     * two arrays the same length. A repeated header name keeps its later cell.
     */
    private Map<String, String> getRow(String[] heads, String[] colContent) {
        Map<String, String> row = new HashMap<String, String>();
        for (int i = 0; i < colContent.length; i++) {
            row.put(heads[i], colContent[i]);
        }
        return row;
    }
    
    /**
     * add key value
     * @param key String
     * @param value String
     * @param fromParam int
     * @param toParam int
     * @param operator RuleOperator
     */
    public void add(String key, String value, int fromParam, int toParam, RuleOperator operator) {
        // isMatchRow checks conditions in the order they were added, and with OR it stops at the
        // first one that passes.
        ColValue colValue = new ColValue();
        colValue.init(operator, key, value, fromParam, toParam);
        this.colValueList.add(colValue);
    }
    
    /**
     * one colValue for multi-value, every value of key is match for all column value.
     * if one key can be match mutli rows which key is same type
     * this can help the program to filter mutil value records,and after filter we should use repeat for select the final records
     */
    public static final class ColValue implements Serializable {
        
        /**
         * serialVersionUID
         */
        private static final long serialVersionUID = 1L;
        
        /**
         * operator
         */
        private RuleOperator operator = RuleOperator.IN;
        
        /**
         * key
         */
        private String key;
        
        /**
         * value
         */
        private String value;
        
        /**
         * from
         */
        private int from;
        /**
         * to
         */
        private int to;
        
        /**
         * A null operator keeps the default IN.
         */
        private void init(RuleOperator operatorParam, String keyParam, String valueParam, int fromParam, int toParam) {
            this.key = keyParam;
            this.value = valueParam;
            this.from = fromParam;
            this.to = toParam;
            if (operatorParam != null) {
                this.operator = operatorParam;
            }
        }
        
        /**
         * getValue
         * @return String
         */
        public String getValue() {
            return value;
        }
        
        /**
         * getKey
         * @return String
         */
        public String getKey() {
            return key;
        }
        
        /**
         * getOperator
         * @return RuleOperator
         */
        public RuleOperator getOperator() {
            return operator;
        }
        
        /**
         * getTo
         * @return int
         */
        public int getTo() {
            return to;
        }
        
        /**
         * getFrom
         * @return int
         */
        public int getFrom() {
            return from;
        }


        @Override
        public String toString() {
            return "ColValue [operator=" + operator + ", key=" + key + ", value=" + value + ", from=" + from + ", to="
                + to + "]";
        }
        
    }
    
}
