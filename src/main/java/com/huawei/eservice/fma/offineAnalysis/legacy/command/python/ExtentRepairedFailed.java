/*
 * Looks for an anchor line containing getMobjFromPrivContainer followed, in the same file, by a
 * line containing repairMigrateExtent one to ten lines later, considering only records whose path
 * has a Messages directory with a messages_ file. Records are sorted first and then scanned once,
 * and the first qualifying pair stops the scan. With no pair, or on any error, diagnose throws
 * DiagnoseCommandExecuteException; otherwise it returns an empty DiagnoseResult.
 */
package com.huawei.eservice.fma.offineAnalysis.legacy.command.python;

import com.huawei.eservice.fma.offineAnalysis.diagnose.DiagnoseResult;
import com.huawei.eservice.fma.offineAnalysis.diagnose.RecordInfo;
import com.huawei.eservice.fma.offineAnalysis.exception.DiagnoseCommandExecuteException;
import com.huawei.eservice.fma.offineAnalysis.rule.model.DiagnoseCommand;
import com.huawei.eservice.fma.offineAnalysis.utils.MatcherUtils;

import java.util.Collections;
import java.util.Locale;
import java.util.Vector;
import java.util.regex.Pattern;

public class ExtentRepairedFailed extends DiagnoseCommand {

    /**
     * UID
     */
    private static final long serialVersionUID = 1L;

    // 两行之间的行数间隔
    private static final int MAX_LINE_DISTANCE = 10;

    // 定义一个零
    private static final int MIN_LINE_DISTANCE = 0;

    // messages文件的格式
    private static final Pattern FILEPATH_REGEX = Pattern
        .compile(".*(/|\\\\)Messages(/|\\\\)messages_.*");

    @Override
    public DiagnoseResult diagnose(Vector<RecordInfo> recordInfos,
        Locale locale) {
        // The scan measures line distance from the last anchor, so it depends on the order that
        // Collections.sort produces through RecordInfo's natural ordering.
        try {
            DiagnoseResult diagnoseResult = new DiagnoseResult();
            //先将所有的日志排列
            Collections.sort(recordInfos);
            //查找满足的特征行，行做标记
            int matchNumber = searchLineNum(recordInfos);
            //如果没有满足的则抛出异常
            if (matchNumber == 0) {
                throw new DiagnoseCommandExecuteException();
            }
            return diagnoseResult;
        }
        catch (Throwable e) {
            // Catches Throwable, including the no-match exception above, and rethrows a new
            // exception carrying no message or cause.
            throw new DiagnoseCommandExecuteException();
        }
    }

    /**
     * 遍历日志，查找是否存在满足条件的行
     * 
     * @param recordInfos
     * @return
     */
    private int searchLineNum(Vector<RecordInfo> recordInfos) {
        int matchNumber = 0;
        boolean isStartSearch = false;
        RecordInfo lastRecordInfo = null;
        for (RecordInfo recordInfo : recordInfos) {
            String content = recordInfo.getContent().toString();
            //只对指定格式的文件做查找
            if (null == MatcherUtils.match(recordInfo.getFilePath(),
                FILEPATH_REGEX)) {
                continue;
            }
            // A later anchor replaces the earlier one, so distances are always measured from the
            // most recent anchor.
            if (content.contains("getMobjFromPrivContainer")) {
                // 保存差值的基准
                lastRecordInfo = recordInfo;
                // 将标志位置为true
                isStartSearch = true;
                continue;
            }
            // 如果标志位为true，且文件相同
            if (isStartSearch && isTheSamefile(recordInfo, lastRecordInfo)) {
                //两行之间相差大于0行且不超过10行，若查找到就证明完全匹配
                if (content.contains("repairMigrateExtent")
                    && recordInfo.getLineNumber()
                        - lastRecordInfo.getLineNumber() <= MAX_LINE_DISTANCE
                    && recordInfo.getLineNumber()
                        - lastRecordInfo.getLineNumber() > MIN_LINE_DISTANCE) {
                    matchNumber++;
                    break;
                }
                if (recordInfo.getLineNumber()
                    - lastRecordInfo.getLineNumber() > MAX_LINE_DISTANCE) {
                    // A line more than ten lines past the anchor ends the search until another
                    // anchor appears; lines from other files leave the flag untouched.
                    isStartSearch = false;
                }

            }

        }
        return matchNumber;
    }

    /**
     * 判断是否是同一个文件
     * 
     * @param recordInfo
     * @param lastRecordInfo
     * @return
     */
    private boolean isTheSamefile(RecordInfo recordInfo,
        RecordInfo lastRecordInfo) {
        return recordInfo.getFilePath().equals(lastRecordInfo.getFilePath());
    }

}
