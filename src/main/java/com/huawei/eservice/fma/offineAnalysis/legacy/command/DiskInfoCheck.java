/*
 * Filters disk records by device model and firmware version, keeping those whose values pass the
 * configured comparison against comma-separated lists. diagnose reads both values from each
 * record, compareValue tests each value against the list entries with the given op, and isSuccess
 * holds the comparison rule. The matching records replace the caller's vector, and finding none
 * fails the command.
 */
package com.huawei.eservice.fma.offineAnalysis.legacy.command;

import com.huawei.eservice.fma.offineAnalysis.diagnose.DiagnoseResult;
import com.huawei.eservice.fma.offineAnalysis.diagnose.RecordInfo;
import com.huawei.eservice.fma.offineAnalysis.exception.DiagnoseCommandExecuteException;
import com.huawei.eservice.fma.offineAnalysis.rule.model.DiagnoseCommand;
import com.huawei.eservice.fma.offineAnalysis.utils.MatcherUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 检查硬盘型号包括版本
 *
 */
public class DiskInfoCheck extends DiagnoseCommand {
    private static final long serialVersionUID = 1L;
    /**
     * Group 1 includes the surrounding whitespace, so the value is trimmed before use.
     */
    private static final Pattern MODEL_PATTERN = Pattern.compile("Device Model:(\\s+.*\\s+)");
    /**
     * The firmware version is exactly four word characters after the whitespace.
     */
    private static final Pattern VERSIONMODEL_PATTERN = Pattern.compile("Firmware Version:(\\s+\\w{4})");
    private List<String> modelList;
    private List<String> versionList;
    /**
     * Scratch vector for matches, reused across calls; diagnose clears it first.
     */
    private Vector<RecordInfo> v1;
    private String modelOP;
    private String versionOP;

    public DiskInfoCheck(String modelCV, String modelOP, String versionCV, String versionOP){
        modelList = new ArrayList<String>();
        versionList = new ArrayList<String>();
        v1 = new Vector<RecordInfo>();
        this.modelOP = modelOP;
        this.versionOP = versionOP;
        // With a null modelCV both lists stay empty, so compareValue never succeeds and diagnose
        // always fails.
        if(modelCV!=null){
            for(String value:modelCV.split(",")){
                modelList.add(value);
            }
            for(String value:versionCV.split(",")){
                versionList.add(value);
            }
        }

    }
    @Override
    public DiagnoseResult diagnose(Vector<RecordInfo> v, Locale locale) {
        try {
            v1.clear();
            DiagnoseResult diagnoseResult = new DiagnoseResult();
            int count = 0;
            for (RecordInfo recordInfo : v) {
               Matcher matcherModel =  MatcherUtils.match(recordInfo.getContent().toString(),
                        MODEL_PATTERN);
                Matcher versionModel = MatcherUtils.match(recordInfo.getContent().toString(),
                        VERSIONMODEL_PATTERN);
                // Records lacking either a model or a firmware version are skipped.
                if(null != matcherModel && null != versionModel){
                    String model = matcherModel.group(1).trim();
                    String version = versionModel.group(1).trim();
                    // A firmware token of "User", compared case-sensitively here, is skipped
                    // before any comparison.
                    if(version.equals("User")){
                        continue;
                    }
                    // Both checks must pass; each passes when any one list entry satisfies its own
                    // op.
                    if(compareValue(model,modelOP, modelList)&& compareValue(version, versionOP, versionList)){
                        count ++;
                        v1.add(recordInfo);
                    }
                }
            }
            if(count==0){
                throw new DiagnoseCommandExecuteException();
            }else {
                // Matched records replace the vector's contents, keeping their original order.
                v.removeAllElements();
                v.addAll(v1);
                return diagnoseResult;
            }
        } catch (Throwable e) {
            // Any error, including the zero-match throw, is rethrown as a new exception with no
            // message.
            throw new DiagnoseCommandExecuteException();
        }
    }

    /**
     * Lower-cases and trims both sides, so an entry such as " abc" from the list "x, abc" still
     * matches "ABC". An empty list gives false.
     */
    private boolean compareValue(String value, String op, List<String> compareValueList){
        int count = 0;
        for (String compareValue: compareValueList) {
            if (isSuccess(value.toLowerCase().trim(), compareValue.toLowerCase().trim(), op)) {
                count ++;
            }
        }
        return count != 0;
    }

    /**
     * Both strings arrive lower-cased and trimmed, so comparisons ignore case. Different lengths
     * never match. "ge" means equal. "lt" decides at the first index where the chars differ: true
     * if value's char is lower, false if higher, as long as each position up to there has the same
     * digit or non-digit kind. Example: "a1b2" lt "a1c0" is true at index 2. Equal strings and any
     * other op give false.
     */
    private boolean isSuccess(String value, String compareValue,String op){
        if(value.length()!=compareValue.length()){
            return false;
        }
        if(op.equals("ge")){
            return value.equals(compareValue);
        }else if(op.equals("lt")){
                for (int i = 0; i < value.toCharArray().length; i++) {
                    if(isNumber(value.toCharArray()[i]) != isNumber(compareValue.toCharArray()[i])){
                        return false;
                    }
                    if(value.toCharArray()[i] < compareValue.toCharArray()[i]){
                        return true;
                    }
                    if(value.toCharArray()[i] > compareValue.toCharArray()[i]){
                        return false;
                    }
                }
        }
        return false;
    }

    private boolean isNumber(Character chara){
        return Character.isDigit(chara);
    }

}
