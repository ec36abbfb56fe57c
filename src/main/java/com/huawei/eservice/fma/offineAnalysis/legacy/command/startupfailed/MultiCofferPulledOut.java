/*
 * Turns records about pulled-out coffer disks into a text instruction per frame. getDiaspyStr
 * reads the frame ID with KEYWORD1 and the slot with KEYWORD2 from the same record content. It
 * keeps one slot per frame in a map and formats one line per frame. A frame ID of "resume" aborts
 * the whole diagnosis with DiagnoseCommandExecuteException instead of producing a result.
 */
package com.huawei.eservice.fma.offineAnalysis.legacy.command.startupfailed;

import com.huawei.eservice.fma.offineAnalysis.diagnose.DiagnoseResult;
import com.huawei.eservice.fma.offineAnalysis.diagnose.RecordInfo;
import com.huawei.eservice.fma.offineAnalysis.exception.DiagnoseCommandExecuteException;
import com.huawei.eservice.fma.offineAnalysis.rule.cache.ResourceCache;
import com.huawei.eservice.fma.offineAnalysis.rule.model.DiagnoseCommand;
import com.huawei.eservice.fma.offineAnalysis.utils.MatcherUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * 处理多保险箱盘被拔出的命令,获得故障框号和槽位需要在匹配行进行二次匹配
 * 
 */
public class MultiCofferPulledOut extends DiagnoseCommand {

    private static final Logger log = LogManager.getLogger(MultiCofferPulledOut.class);

    private static final long serialVersionUID = 1L;

    /**
     * Requires the trailing comma after the frame ID, e.g. "user frameid id %3,".
     */
    private static final Pattern KEYWORD1 = Pattern.compile("user frameid id\\s%\\w+,");

    /**
     * Matches e.g. "slot %12"; only digits are accepted after "%".
     */
    private static final Pattern KEYWORD2 = Pattern.compile("slot\\s%\\d+");

    private ResourceCache resourceCache;

    public MultiCofferPulledOut() {
    }

    public MultiCofferPulledOut(ResourceCache resourceCache) {
        this.resourceCache = resourceCache;
        log.info(this.resourceCache);

    }

    @Override
    public DiagnoseResult diagnose(Vector<RecordInfo> records, Locale locale) {
        DiagnoseResult diagnoseResult = new DiagnoseResult();
        String diaspyStr = getDiaspyStr(records, locale);

        List<String> list = new ArrayList<String>();
        list.add(diaspyStr);
        diagnoseResult.addActionParam(list);
        log.info(locale);
        return diagnoseResult;

    }

    private String getDiaspyStr(Vector<RecordInfo> records, Locale locale) {
        StringBuffer sb = new StringBuffer();
        // Keyed by frame ID, so a later record for the same frame replaces the earlier slot;
        // iteration order is HashMap order.
        Map<String, String> frameSlotMAP = new HashMap<String, String>();
        for (RecordInfo recordInfo : records) {
            String recordContent = recordInfo.getContent().toString();
            Matcher frameidMatcher = MatcherUtils.match(recordContent, KEYWORD1);
            Matcher slotMatcher = MatcherUtils.match(recordContent, KEYWORD2);
            if (null != frameidMatcher) {
                // The second match reduces "user frameid id %3," to "%3," and then to "3" after
                // removing "%" and ",".
                Matcher userframeidMatcher = Pattern.compile("\\%\\w+,").matcher(frameidMatcher.group());
                if (userframeidMatcher.find()) {
                    String userframeid = userframeidMatcher.group().replace("%", "").replace(",", "");
                    String slotid = "";
                    // A "resume" frame ID throws at once, so no partial result is returned even if
                    // other frames were already collected.
                    if (userframeid.trim().equals("resume")) {
                        throw new DiagnoseCommandExecuteException();
                    }
                    // Without a slot match in the same record, the frame is stored with an empty
                    // slot string.
                    if (null != slotMatcher) {
                        // "slot %12" splits on "%" to give "12".
                        slotid = slotMatcher.group().split("%")[1].trim();
                    }
                    frameSlotMAP.put(userframeid, slotid);
                    log.info(locale);
                }
            }
        }
        for (Map.Entry<String, String> entry : frameSlotMAP.entrySet()) {
            // Each entry becomes one newline-terminated line telling the user to replace or insert
            // the coffer disk with that frame and slot number, e.g. frame "3", slot "12" gives
            // "更换或插入（框号为：3,槽号为：12）的保险箱盘".
            sb.append("更换或插入（框号为：").append(entry.getKey()).append(",槽号为：").append(entry.getValue())
                    .append("）的保险箱盘").append("\n");
        }
        return sb.toString();
    }

}
