/*
 * Keeps only records whose serial number is a key in the Mickey table from ResourceParse and whose
 * firmware version passes a comparison against a comma-separated list of values. The comparison is
 * either case-insensitive equality ("ge") or a character-by-character less-than ("lt"). The
 * caller's vector is replaced by the matches, and the command throws
 * DiagnoseCommandExecuteException when none are found.
 */
package com.huawei.eservice.fma.offineAnalysis.legacy.command;

import com.huawei.eservice.fma.offineAnalysis.diagnose.DiagnoseResult;
import com.huawei.eservice.fma.offineAnalysis.diagnose.RecordInfo;
import com.huawei.eservice.fma.offineAnalysis.exception.DiagnoseCommandExecuteException;
import com.huawei.eservice.fma.offineAnalysis.legacy.command.resource.ResourceParse;
import com.huawei.eservice.fma.offineAnalysis.rule.model.DiagnoseCommand;
import com.huawei.eservice.fma.offineAnalysis.utils.MatcherUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 硬盘固件版本是否小于比对值
 *
 */
public class DiskInfoCheckByMickey extends DiagnoseCommand {
    private static final long serialVersionUID = 1L;

    /**
     * 搜索关键字匹配pattern
     */
    private static final Pattern SN_PATTERN = Pattern.compile("Serial Number:(\\s+.*\\s+)");

    /**
     * Captures exactly four word characters after the whitespace, so a longer version string is
     * compared only by its first four characters.
     */
    private static final Pattern VERSIONMODEL_PATTERN = Pattern.compile("Firmware Version:(\\s+\\w{4})");

    private List<String> versionList = new ArrayList<String>();

    private Vector<RecordInfo> matchedRecords = new Vector<RecordInfo>();

    private String versionOP;

    /**
     * @param versionCV 需要比对的版本值列表
     * @param versionOP 关系符号   ge为相等  lt为小于
     */
    public DiskInfoCheckByMickey(String versionCV, String versionOP) {
        this.versionOP = versionOP;
        // Entries are split on commas only; surrounding spaces are trimmed later, in compareValue.
        for (String value : versionCV.split(",")) {
            versionList.add(value);
        }
    }
    /**
     * 讯息诊断
     */
    @SuppressWarnings("unchecked")
    @Override
    public DiagnoseResult diagnose(Vector<RecordInfo> records, Locale locale) {
        try {
            // matchedRecords is a field, so it is emptied at the start of each call to keep
            // matches from an earlier run out of this one.
            matchedRecords.clear();
            DiagnoseResult diagnoseResult = new DiagnoseResult();
            int count = 0;
            for (RecordInfo recordInfo : records) {
                Matcher snModel = MatcherUtils.match(recordInfo.getContent().toString(), SN_PATTERN);
                Matcher versionModel = MatcherUtils.match(recordInfo.getContent().toString(), VERSIONMODEL_PATTERN);
                if ((null == snModel) || (null == versionModel)) {
                    continue;
                }
                String sn = snModel.group(1).trim();
                String version = versionModel.group(1).trim();
                // A record matches only when its SN is a key in the Mickey table and its version
                // passes the operator against at least one listed value.
                if ((null != ResourceParse.getMickeyMap().get(sn)) && compareValue(version, versionOP, versionList)) {
                    count++;
                    matchedRecords.add(recordInfo);
                }
            }
            if (count == 0) {
                // Thrown inside the try, so it is caught below and replaced with a new
                // DiagnoseCommandExecuteException, as is any other failure.
                throw new DiagnoseCommandExecuteException();
            }
            records.removeAllElements();
            records.addAll(matchedRecords);
            return diagnoseResult;
        } catch (Throwable e) {
            throw new DiagnoseCommandExecuteException();
        }
    }

    private boolean compareValue(String value, String op, List<String> compareValueList) {
        int count = 0;
        for (String compareValue : compareValueList) {
            if (isSuccess(value.toLowerCase(), compareValue.toLowerCase().trim(), op)) {
                count ++ ;
            }
        }
        // True when any listed value passes. Both sides are lowercased first, so the comparison
        // ignores letter case.
        return count != 0;
    }

    // op:ge表示value与compareValue相等  lt表示value小于compareValue
    private boolean isSuccess(String value, String compareValue, String op) {
        // Values of different length never match under either operator.
        if (value.length() != compareValue.length()) {
            return false;
        }
        if (op.equals("ge")) {
            return value.equals(compareValue);
        }
        if (op.equals("lt")) {
            // lt checks positions from left to right, and the first differing character decides:
            // "ab12" against "ab13" is true at '2' < '3'. A position where only one side is a
            // digit returns false, and equal strings fall through to false.
            for (int i = 0; i < value.toCharArray().length; i++) {
                if (isNumber(value.toCharArray()[i]) != isNumber(compareValue.toCharArray()[i])) {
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
        // Reached for equal strings under lt and for any operator other than ge or lt.
        return false;
    }

    private boolean isNumber(Character chara) {
        return Character.isDigit(chara);
    }
}
