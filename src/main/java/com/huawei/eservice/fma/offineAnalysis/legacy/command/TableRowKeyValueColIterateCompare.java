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
import java.io.Serializable;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.Arrays;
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

/**
 * Reads table output from each record, groups the configured key and value columns of the table
 * named tableName into one map per command, then checks every command that collected data, using
 * AND or OR logic.
 */
public class TableRowKeyValueColIterateCompare extends DiagnoseCommand {
    
    private static final Logger log = LogManager.getLogger(TableRowKeyValueColIterateCompare.class);
    
    /**
     * serialize version uid
     */
    private static final long serialVersionUID = 1L;
    
    /**
     * logic or
     */
    private static final String LOGIC_OR = "OR";
    
    /**
     * regex null line
     */
    private static final Pattern REGEX_NULL_LINE = Pattern.compile("\\s{2,}");
    
    /**
     * table name pattern
     */
    private static final Pattern TABLE_NAME_PATTERN = Pattern.compile("^[a-zA-Z ]+:$");
    /**
     * regex dividing line
     */
    private static final Pattern REGEX_DIVIDING_LINE = Pattern.compile("^[\\-\\s]+$");
    
    /**
     * default table name
     */
    private static final String DEFAULT_TABLE_NAME = "NO_NAME";
    
    /**
     * command list
     */
    private final List<Command> cmdList = new ArrayList<Command>();
    
    /**
     * table name
     */
    private String tableName = DEFAULT_TABLE_NAME;
    
    /**
     * logic or and
     */
    private String logic = "and";
    
    /**
     * init TableRowKeyValueColIterateCompare
     */
    public TableRowKeyValueColIterateCompare() {
    }
    
    /**
     * init TableRowKeyValueColIterateCompare with params
     * @param tableName String
     * @param logic String
     */
    public TableRowKeyValueColIterateCompare(String tableName, String logic) {
        // An empty name keeps NO_NAME. Parsing resets the current table name to NO_NAME for each
        // record, so NO_NAME matches only rows that appear before any table-name line.
        if (!StringUtils.isEmpty(tableName)) {
            this.tableName = tableName;
        }
        // Only "OR", in any case, selects OR logic. Any other value, including the default "and",
        // requires every command to pass.
        if (!StringUtils.isEmpty(logic)) {
            this.logic = logic;
        }
    }
    
    /**
     * diagnose
     * @param records Vector<RecordInfo>
     * @param locale Locale
     * @return DiagnoseResult
     */
    @Override
    public DiagnoseResult diagnose(Vector<RecordInfo> records, Locale locale) {
        DiagnoseResult diagnoseResult = new DiagnoseResult();
        
        // Values from all records collect into one map, so a command's value lists follow record
        // order and span records. A command whose columns never appeared in a matching row has no
        // entry: it is never executed, so it cannot fail AND or satisfy OR.
        Map<Command, Map<String, List<String>>> cmdValueMap = new HashMap<Command, Map<String, List<String>>>();
        for (RecordInfo recordInfo : records) {
            parseRecordContent(recordInfo, cmdValueMap);
        }
        
        // With OR, the first passing command ends the check. If no command collected any rows, the
        // map is empty and the OR branch throws.
        if (LOGIC_OR.equals(this.logic.toUpperCase(Locale.ENGLISH))) {
            for (Map.Entry<Command, Map<String, List<String>>> e : cmdValueMap.entrySet()) {
                if (e.getKey().exec(e.getValue())) {
                    return diagnoseResult;
                }
            }
            throw new DiagnoseCommandExecuteException("cann't matched !");
        } else {
            // With AND, the first failing command throws. An empty map passes.
            notMatched(cmdValueMap);
        }
        return diagnoseResult;
    }
    
    /**
     * not Matched
     * @param cmdValueMap Map<Command, Map<String, List<String>>>
     */
    private void notMatched(Map<Command, Map<String, List<String>>> cmdValueMap) {
        for (Map.Entry<Command, Map<String, List<String>>> e : cmdValueMap.entrySet()) {
            if (!e.getKey().exec(e.getValue())) {
                throw new DiagnoseCommandExecuteException("cann't matched !");
            }
        }
    }
    
    /**
     * add IncMapCol
     * @param keyName String
     * @param valueName String
     * @param operator String
     */
    public void addIncMapCol(String keyName, String valueName, String operator) {
        // Unknown operator names make Enum.valueOf throw while the rule is being built. A null
        // operator keeps IN.
        IncMapCol incMapCol = new IncMapCol();
        incMapCol.init(keyName, valueName, operator);
        this.cmdList.add(incMapCol);
    }
    
    /**
     * add DecMapCol
     * @param keyName String
     * @param valueName String
     * @param operator String
     */
    public void addDecMapCol(String keyName, String valueName, String operator) {
        DecMapCol decMapCol = new DecMapCol();
        decMapCol.init(keyName, valueName, operator);
        this.cmdList.add(decMapCol);
    }
    
    /**
     * parse Record Content
     * @param recordInfo RecordInfo
     * @param cmdValueMap Map<Command, Map<String, List<String>>>
     */
    private void parseRecordContent(RecordInfo recordInfo, Map<Command, Map<String, List<String>>> cmdValueMap) {
        // Only an IOException is caught and logged here. The DiagnoseCommandExecuteException thrown
        // for a missing column ends the diagnose as not matched.
        StringReader sr = null;
        BufferedReader br = null;
        LineIterator lineIterator = null;
        try {
            sr = new StringReader(recordInfo.getContent().toString());
            br = new BufferedReader(sr);
            lineIterator = new LineIterator(br);
            parseRecordContent(lineIterator, cmdValueMap);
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
    
    /**
     * get column index
     * @param heads String[]
     * @param colName String
     * @return int
     */
    private static int getColIndex(String[] heads, String colName) {
        // The header is trimmed and compared without case, and the first match wins. A name that
        // is absent or null gives -1.
        for (int i = 0; i < heads.length; i++) {
            if (heads[i].trim().equalsIgnoreCase(colName)) {
                return i;
            }
        }
        return -1;
    }
    
    /**
     * parse Record Content
     * @param lineIterator LineIterator
     * @param cmdValueMap Map<Command, Map<String, List<String>>>
     * @throws IOException exception
     */
    private void parseRecordContent(LineIterator lineIterator, Map<Command, Map<String, List<String>>> cmdValueMap)
        throws IOException {
        // Per record: the last non-empty line before the first dashes-only line is the header, the
        // rows that follow are data, and a table-name line starts a new table.
        String lineContent = null;
        String lastLine = null;
        String tName = DEFAULT_TABLE_NAME;
        String[] heads = null;
        
        // the first line is the command line itself
        filterCli(lineIterator);
        
        while (lineIterator.hasNext()) {
            
            lineContent = lineIterator.next();
            lineContent = lineContent.trim();
            
            // Blank lines are skipped so that they can never become the header candidate.
            if (lineContent.length() == 0) {
                continue;
            }
            
            // Only letters and spaces followed by a colon count, for example "Port Info:" gives
            // "Port Info". The header is cleared so the next table needs its own dividing line.
            if (TABLE_NAME_PATTERN.matcher(lineContent).matches()) {
                tName = lineContent.split(":")[0].trim();
                heads = null;
                lastLine = null;
                continue;
            }
            
            // Columns split on runs of two or more whitespace characters, so a single space stays
            // inside a name: "Port Name  Speed" gives ["Port Name", "Speed"].
            if (checkHeads(lineContent, heads)) {
                if (lastLine != null) {
                    heads = REGEX_NULL_LINE.split(lastLine);
                }
            } else if (heads == null) {
                lastLine = lineContent;
            } else {
                parseCommand(cmdValueMap, lineContent, tName, heads);
            }
            
        }
        
    }
    
    /**
     * check heads
     * @param lineContent String
     * @param heads String[]
     * @return boolean
     */
    private boolean checkHeads(String lineContent, String[] heads) {
        // Only the first dividing line after a reset counts. Once a header exists, later dashed
        // lines are handled as data.
        return heads == null && REGEX_DIVIDING_LINE.matcher(lineContent).matches();
    }
    
    /**
     * filter Cli
     * @param lineIterator LineIterator
     */
    private void filterCli(LineIterator lineIterator) {
        // The line is dropped whatever its content.
        if (lineIterator.hasNext()) {
            lineIterator.next();
        }
    }
    
    /**
     * parse Command
     * @param cmdValueMap Map<Command, Map<String, List<String>>>
     * @param lineContent String
     * @param tName String
     * @param heads String[]
     */
    private void parseCommand(Map<Command, Map<String, List<String>>> cmdValueMap, String lineContent, String tName,
        String[] heads) {
        // Rows of other tables are ignored. A row whose cell count differs from the header is also
        // ignored, for example when an empty cell merges two gaps into one.
        String[] colContent = REGEX_NULL_LINE.split(lineContent);
        if (tName.equals(this.tableName) && colContent.length == heads.length) {
            for (Command command : this.cmdList) {
                command.parseValueFromLineContent(heads, colContent, cmdValueMap);
            }
        }
    }
    
    /**
     * Command
     */
    public static abstract class Command implements Serializable {
        
        /**
         * serialVersionUID
         */
        private static final long serialVersionUID = 1L;
        
        /**
         * key name
         */
        private String keyName;
        /**
         * value name
         */
        private String valueName;
        
        /**
         * operator
         */
        private RuleOperator operator = RuleOperator.IN;
        
        /**
         * get key name
         * @return String
         */
        public String getKeyName() {
            return keyName;
        }
        
        /**
         * set key name
         * @param keyName String
         */
        public void setKeyName(String keyName) {
            this.keyName = keyName;
        }
        
        /**
         * get value name
         * @return String
         */
        public String getValueName() {
            return valueName;
        }
        
        /**
         * set value name
         * @param valueName String
         */
        public void setValueName(String valueName) {
            this.valueName = valueName;
        }
        
        /**
         * get operator
         * @return RuleOperator
         */
        public RuleOperator getOperator() {
            return operator;
        }
        
        /**
         * set operator
         * @param operator RuleOperator
         */
        public void setOperator(RuleOperator operator) {
            this.operator = operator;
        }
        
        /**
         * exec
         * @param valueMap Map<String, List<String>>
         * @return boolean
         */
        public abstract boolean exec(Map<String, List<String>> valueMap);
        
        /**
         * parse Value From LineContent
         * @param heads String[]
         * @param colContent String[]
         * @param cmdValueMap Map<Command, Map<String, List<String>>>
         */
        public void parseValueFromLineContent(String[] heads, String[] colContent,
            Map<Command, Map<String, List<String>>> cmdValueMap) {
            // Both columns must exist in the header. Otherwise the first row of this table throws,
            // which fails the diagnose.
            int keyColIndex = getColIndex(heads, this.keyName);
            int valueColIndex = getColIndex(heads, this.valueName);
            
            if (keyColIndex != -1 && valueColIndex != -1) {
                Map<String, List<String>> valueMap = cmdValueMap.get(this);
                if (valueMap == null) {
                    valueMap = new HashMap<String, List<String>>();
                    cmdValueMap.put(this, valueMap);
                }
                // Rows are grouped by key cell. Repeated keys append their value cells in row
                // order.
                String key = colContent[keyColIndex];
                List<String> valueList = valueMap.get(key);
                if (valueList == null) {
                    valueList = new ArrayList<String>();
                    valueMap.put(key, valueList);
                }
                valueList.add(colContent[valueColIndex]);
                
            } else {
                throw new DiagnoseCommandExecuteException("Can't find the colName [" + this.keyName + " or "
                    + this.valueName + "] from the table:\n" + Arrays.asList(heads));
            }
        }
    }
    
    /**
     * IncMapCol
     */
    public static class IncMapCol extends Command {
        
        /**
         * constant with value 3
         */
        private static final int THREE = 3;

        /**
         * serialVersionUID
         */
        
        private static final long serialVersionUID = 1L;
        
        /**
         * init with name and oeprator
         * @param keyName String
         * @param valueName String
         * @param operator String
         */
        private void init(String keyName, String valueName, String operator) {
            setKeyName(keyName);
            setValueName(valueName);
            if (operator != null) {
                setOperator(RuleOperator.valueOf(operator.toUpperCase(Locale.ENGLISH)));
            }
        }
        
        /**
         * exec
         * @param valueMap Map<String, List<String>>
         * @return boolean
         */
        @Override
        public boolean exec(Map<String, List<String>> valueMap) {
            // IN passes if any key's value list is increasing. Any other operator passes only if
            // no key's list is increasing.
            if (RuleOperator.IN == getOperator()) {
                for (Map.Entry<String, List<String>> e : valueMap.entrySet()) {
                    List<String> valueNameList = e.getValue();
                    if (isIncList(valueNameList)) {
                        return true;
                    }
                }
                return false;
            } else {
                for (Map.Entry<String, List<String>> e : valueMap.entrySet()) {
                    List<String> valueNameList = e.getValue();
                    if (isIncList(valueNameList)) {
                        return false;
                    }
                }
                return true;
            }
        }
        
        /**
         * A list counts as increasing when it holds at least three distinct values and the last is
         * greater than the first as integers. Middle values are not compared: ["1","5","2","7"] is
         * increasing, while ["3","3","9"] has only two distinct values and is not.
         */
        private boolean isIncList(List<String> valueNameList) {
            if (valueNameList.isEmpty()) {
                return false;
            } else {
                return hasThreeDiffrentValue(valueNameList) && isInc(valueNameList);
            }
            
        }

        
        private boolean hasThreeDiffrentValue(List<String> valueNameList) {
            Set<String> noRepeatSet = new HashSet<String>(valueNameList);
            if (noRepeatSet.size() >= THREE) {
                return true;
            }
            return false;
        }

        
        private boolean isInc(List<String> valueNameList) {
            String lastValue = valueNameList.get(valueNameList.size() - 1);
            String firstValue = valueNameList.get(0);
            try {
                // Only the first and last values are parsed, so non-numeric middle values never
                // throw here.
                if ((Integer.parseInt(lastValue) - Integer.parseInt(firstValue)) <= 0) {
                    return false;
                }
            } catch (NumberFormatException e) {
                // This exception is thrown from exec, which diagnose does not catch, so it leaves
                // diagnose.
                throw new DiagnoseCommandExecuteException("colName [" + this.getValueName() + "'s value is not number ! ");
            }
            return true;
        }

    }
    
    /**
     * DecMapCol
     * 
     */
    public static class DecMapCol extends Command {
        
        /**
         * serialVersionUID
         * 
         */
        private static final long serialVersionUID = 1L;
        
        /**
         * init with name and oeprator
         * @param keyName String
         * @param valueName String
         * @param operator String
         */
        private void init(String keyName, String valueName, String operator) {
            setKeyName(keyName);
            setValueName(valueName);
            if (operator != null) {
                setOperator(RuleOperator.valueOf(operator.toUpperCase(Locale.ENGLISH)));
            }
        }
        
        /**
         * exec
         * @param valueMap Map<String, List<String>>
         * @return boolean
         */
        @Override
        public boolean exec(Map<String, List<String>> valueMap) {
            return true;
        }
        
    }
    
}
