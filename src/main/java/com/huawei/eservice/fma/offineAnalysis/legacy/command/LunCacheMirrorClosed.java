/*
 * Collects LUN IDs from records and returns them as one comma-separated action parameter. diagnose
 * scans records in order and fails as soon as one holds the event-log upper-limit warning. From
 * each "storage pool ID n, ID m" match it takes the number after the second "ID". Duplicates are
 * dropped, keeping first-seen order, before the IDs are joined.
 */
package com.huawei.eservice.fma.offineAnalysis.legacy.command;

import com.huawei.eservice.fma.offineAnalysis.diagnose.DiagnoseResult;
import com.huawei.eservice.fma.offineAnalysis.diagnose.RecordInfo;
import com.huawei.eservice.fma.offineAnalysis.exception.DiagnoseCommandExecuteException;
import com.huawei.eservice.fma.offineAnalysis.rule.model.DiagnoseCommand;
import com.huawei.eservice.fma.offineAnalysis.utils.MatcherUtils;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class LunCacheMirrorClosed extends DiagnoseCommand {

    private static final long serialVersionUID = 1L;

    private static final Pattern LUN_ID = Pattern.compile("storage\\s*pool\\s*ID\\s*\\d+,\\s*ID\\s*\\d+");

    @Override
    public DiagnoseResult diagnose(Vector<RecordInfo> records, Locale locale) {
        try {
            List<String> list = new ArrayList<>();
            StringBuilder actionStr = new StringBuilder();// comma-separated LUN IDs
            Matcher lunIdMat;
            DiagnoseResult diagnoseResult = new DiagnoseResult();
            for (RecordInfo recordInfo : records) {
                String content = recordInfo.getContent().toString();
                // This fails the command outright, even when IDs were already taken from earlier
                // records.
                if (content.contains("The number of event logs is about to reach the upper limit")) {
                    throw new DiagnoseCommandExecuteException();
                }
                // A null matcher means the pattern did not occur, and the record is skipped.
                lunIdMat = MatcherUtils.match(content, LUN_ID);
                if (null != lunIdMat) {
                    // Example: "storage pool ID 0, ID 12" gives "12". "ID12" or several spaces after
                    // "ID" give the same number.
                    list.add(lunIdMat.group().split(",")[1].replaceAll("\\D", ""));
                }
            }
            //Dereplication
            Set<String> dereplicationSet = new LinkedHashSet<>();// Preserve index order
            dereplicationSet.addAll(list);
            list.clear();
            list.addAll(dereplicationSet);

            // A comma follows every ID but the last: 12, 7, 12 reduced to 12, 7 gives "12,7". With
            // no IDs the parameter is an empty string.
            for (int i = 0; i < list.size(); i++) {
                if (i == list.size() - 1) {
                    actionStr.append(list.get(i));
                } else {
                    actionStr.append(list.get(i)).append(",");
                }
            }

            diagnoseResult.addActionParam(actionStr.toString().trim());
            return diagnoseResult;
        } catch (Exception e) {
            throw new DiagnoseCommandExecuteException();
        }
    }
}
