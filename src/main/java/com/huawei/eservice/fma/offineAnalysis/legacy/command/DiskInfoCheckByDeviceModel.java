/*
 * Selects disk records whose device model passes a configured comparison, keeps their serial
 * numbers, and builds a display string mapping each serial to its subrack and slot. diagnose makes
 * one pass over the records: those containing Disk Key Info are set aside as slot tables, and
 * those carrying both a model and a serial go to findSN, which collects the serials and the
 * matching records. dynamicDisplay then searches the slot tables for each serial through putSlotID
 * and formats the results with buildSlotIDStr into an action parameter. Matching records replace
 * the caller's vector, and no match fails the command.
 */
package com.huawei.eservice.fma.offineAnalysis.legacy.command;

import com.huawei.eservice.fma.offineAnalysis.diagnose.DiagnoseResult;
import com.huawei.eservice.fma.offineAnalysis.diagnose.RecordInfo;
import com.huawei.eservice.fma.offineAnalysis.exception.DiagnoseCommandExecuteException;
import com.huawei.eservice.fma.offineAnalysis.rule.model.DiagnoseCommand;
import com.huawei.eservice.fma.offineAnalysis.utils.IOUtils;
import com.huawei.eservice.fma.offineAnalysis.utils.MatcherUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.io.LineIterator;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * 确定硬盘型号，保存序列号，为了动态显示序列号
 *
 */
public class DiskInfoCheckByDeviceModel extends DiagnoseCommand {
    private static final Logger log = LogManager.getLogger(DiskInfoCheckByDeviceModel.class);

    private static final long serialVersionUID = 1L;

    private static final Pattern MODEL_PATTERN = Pattern.compile("Device Model:(\\s+.*\\s+)");

    private static final Pattern SERIALNUMBER_PATTERN =
            Pattern.compile("Serial Number:(\\s+.*\\s+)");

    /**
     * Comma-separated values from versionCV; findSN compares them against the Device Model value,
     * not a firmware version.
     */
    private List<String> versionList = new ArrayList<String>();

    /**
     * Records whose model matched, collected by findSN; cleared at the start of each diagnose.
     */
    private Vector<RecordInfo> v1 = new Vector<RecordInfo>();

    private String versionOP;

    /**
     * versionCV must be non-null. Each comma-separated piece is kept as is; spaces are trimmed
     * only later, in compareValue.
     */
    public DiskInfoCheckByDeviceModel(String versionCV, String versionOP) {
        this.versionOP = versionOP;
        for (String value : versionCV.split(",")) {
            versionList.add(value);
        }
    }

    @Override
    public DiagnoseResult diagnose(Vector<RecordInfo> v, Locale locale) {
        try {
            v1.clear();
            DiagnoseResult diagnoseResult = new DiagnoseResult();
            List<String> snList = new ArrayList<String>();
            Vector<RecordInfo> v2 = new Vector<RecordInfo>();
            int count = 0;
            for (RecordInfo recordInfo : v) {
                // A Disk Key Info record is kept as a slot table and is still checked for a model
                // and a serial below.
                if (recordInfo.getContent().toString().contains("Disk Key Info")) {
                    v2.add(recordInfo);
                }
                Matcher matcherModel =
                        MatcherUtils.match(recordInfo.getContent().toString(), MODEL_PATTERN);
                Matcher snMatcher =
                        MatcherUtils.match(recordInfo.getContent().toString(), SERIALNUMBER_PATTERN);
                if (null != matcherModel && null != snMatcher) {
                    // findSN returns the new count because the int is passed by value.
                    count = findSN(snList, count, recordInfo,
                            matcherModel, snMatcher);
                }
            }
            // Runs before the count check, so the action parameter reaches callers only when at
            // least one model matched.
            dynamicDisplay(diagnoseResult, snList, v2);
            if (count == 0) {
                throw new DiagnoseCommandExecuteException();
            } else {
                v.removeAllElements();
                v.addAll(v1);
                return diagnoseResult;
            }
        } catch (Exception e) {
            // Any exception, including the zero-match throw, becomes a new exception with no
            // message.
            throw new DiagnoseCommandExecuteException();
        }
    }

    /**
     * DiagnoseResult添加ActionParam参数，显示硬盘的Subrack编号和槽位
     *
     * @param diagnoseResult 诊断结果
     * @param snList 序列号
     * @param v2 硬盘信息
     * @throws IOException io操作
     */
    private void dynamicDisplay(DiagnoseResult diagnoseResult, List<String> snList,
                Vector<RecordInfo> v2) throws IOException {
        // An empty serial list adds no action parameter. A non-empty one adds one, which is an
        // empty string when no slot table line matched.
        if (snList.size() != 0) {
            Map<String, String> slotIDMap = new HashMap<String, String>();
            StringBuilder slotIDStr = new StringBuilder();
            for (String sn : snList) {
                // A slot table line matches when it contains the serial anywhere.
                Pattern snPattern = Pattern.compile(".*" + sn + ".*");
                for (RecordInfo recordInfo : v2) {
                    putSlotID(slotIDMap, sn, snPattern, recordInfo);
                }
            }
            if (slotIDMap.size() != 0) {
                buildSlotIDStr(slotIDMap, slotIDStr);
            }
            diagnoseResult.addActionParam(slotIDStr.toString());
        }
    }

    /**
     * Writes each serial with the subrack and slot recovered by splitting the stored value at the
     * asterisk. HashMap order means the entries appear in no fixed order.
     */
    private void buildSlotIDStr(Map<String, String> slotIDMap,
                StringBuilder slotIDStr) {
        slotIDStr.append("(");
        for (Map.Entry<String, String> entry : slotIDMap
                .entrySet()) {
            /**
             * e.g. (
             * SN:1BG1PX7G,SubrackId:0,SlotId:2,
             * SN:1BG1PX7F,SubrackId:0,SlotId:3,)
             **/
            slotIDStr.append("\nSN:").append(entry.getKey())
                    .append(",SubrackId:")
                    .append(entry.getValue().split("\\*")[0])
                    .append(",SlotId:")
                    .append(entry.getValue().split("\\*")[1])
                    .append(",");
        }
        slotIDStr.append(")");
    }

    /**
     * Scans one slot table line by line. A matching line with more than seven whitespace-separated
     * fields stores its first two fields as subrack*slot; for example, a line beginning 0 and 2
     * gives 0*2. A later match for the same serial overwrites the earlier one, and errors are
     * logged rather than thrown.
     */
    private void putSlotID(Map<String, String> slotIDMap, String sn,
               Pattern snPattern, RecordInfo recordInfo) throws IOException {
        StringReader sr = null;
        BufferedReader br = null;
        LineIterator lineIterator = null;
        try {
            sr = new StringReader(recordInfo.getContent().toString());
            br = new BufferedReader(sr);
            lineIterator = new LineIterator(br);
            while (lineIterator.hasNext()) {
                String lineContent = lineIterator.next();
                Matcher matcher = MatcherUtils.match(lineContent, snPattern);
                if (null != matcher) {
                    /**
                     * e.g. 0       1       72013      29151380     INT-SAS M67D01G
                     */
                    String value = matcher.group().trim();
                    // Matching lines with seven or fewer fields are ignored.
                    if (value.split("\\s+").length > 7) {
                        slotIDMap.put(sn, value.split("\\s+")[0] + "*"
                                + value.split("\\s+")[1]);
                    }
                }
            }
        } catch (Exception e) {
            log.error("put slot id error", e);
        } finally {
            if (null != lineIterator) {
                lineIterator.close();
            }
            IOUtils.close(br);
            IOUtils.close(sr);
        }
    }

    /**
     * 当硬盘型号相符时将其序列号保存
     *
     * @param snList 序列号
     * @param count 计数
     * @param recordInfo 硬盘信息
     * @param matcherModel 硬盘型号
     * @param snMatcher 硬盘序列号
     * @return 计数
     */
    private int findSN(List<String> snList, int count, RecordInfo recordInfo,
               Matcher matcherModel, Matcher snMatcher) {
        // The serial is kept only when the model passes. A serial seen in several records is added
        // each time, while slotIDMap keeps one entry per serial.
        String model = matcherModel.group(1).trim();
        String sn = snMatcher.group(1).trim();
        if (compareValue(model, versionOP, versionList)) {

            count++;

            snList.add(sn);
            v1.add(recordInfo);
        }
        return count;
    }

    /**
     * True when any entry passes isSuccess after both sides are lower-cased and trimmed; an empty
     * list gives false.
     */
    private boolean compareValue(String value, String op, List<String> compareValueList) {
        int count = 0;
        for (String compareValue : compareValueList) {
            if (isSuccess(value.toLowerCase().trim(), compareValue.toLowerCase().trim(), op)) {
                count++;
            }
        }
        return count != 0;
    }

    /**
     * Only equal-length strings can pass. "ge" means exact equality. "lt" scans left to right,
     * fails as soon as a position pairs a digit with a non-digit, and decides at the first
     * differing char. Example: "2a" lt "3a" is true at index 0, while "a2" lt "22" is false
     * because a letter meets a digit. Equal strings and any other op give false.
     */
    private boolean isSuccess(String value, String compareValue, String op) {
        if (value.length() != compareValue.length()) {
            return false;
        }
        if (op.equals("ge")) {
            return value.equals(compareValue);
        } else {
            if (op.equals("lt")) {
                for (int i = 0; i < value.toCharArray().length; i++) {
                    if (isNumber(value.toCharArray()[i]) != isNumber(compareValue
                            .toCharArray()[i])) {
                        return false;
                    }
                    if (value.toCharArray()[i] < compareValue.toCharArray()[i]) {
                        return true;
                    }
                    if (value.toCharArray()[i] > compareValue.toCharArray()[i]) {
                        return false;
                    }
                }
            }
        }
        return false;
    }

    private boolean isNumber(Character chara) {
        return Character.isDigit(chara);
    }
}
