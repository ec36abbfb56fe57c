/*
 * Checks BBU output voltages in records whose content matches the pangea_mmlinfo path pattern, and
 * succeeds when at least one reading is below 10. diagnose passes each matching record line by
 * line to matchNumber. matchNumber picks the "BBU 0/1 output voltage" lines and hands the text
 * after the colon to doDiagnose. Each reading below the threshold adds a flow-info line to the
 * shared DiagnoseResult and raises a counter that is carried across all records. With no such
 * reading, diagnose throws DiagnoseCommandExecuteException holding that result.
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
import java.util.Locale;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.io.LineIterator;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * <BBUBuckCheck利用pangea_mmlinfo进行异系统检查, 若pangea_mmlinfo目录下的BBU buck电压小于10此处认为异系统成功><br/>
 * BBUBuckCheck利用pangea_mmlinfo进行异系统检查, 若pangea_mmlinfo目录下的BBU buck电压大于10此处认为异系统失败。
 * 
 * 
 */
public class BBUBuckCheck extends DiagnoseCommand {
    
    private static final Logger log = LogManager.getLogger(BBUBuckCheck.class);
    
    private static final long serialVersionUID = 1L;
    
    /**
     * Strict upper bound: a reading of 9.9 counts as a hit, while 10.0 does not.
     */
    private static final float TEMP = 10;
    
    /**
     * Either a slash or a backslash is accepted as the separator around "other", so both path
     * styles fit.
     */
    private static final Pattern FILEPATTERN = Pattern.
            compile(".*main.*(\\/|\\\\)other(\\/|\\\\)pangea_mmlinfo");
    
    /**
     * Overwritten by every parsed voltage line, so it only holds the outcome of the latest
     * doDiagnose call.
     */
    private boolean matcher = false;
    
    @Override
    public DiagnoseResult diagnose(Vector<RecordInfo> v, Locale locale) {
        DiagnoseResult r = new DiagnoseResult();
        BufferedReader br = null;
        LineIterator it = null;
        String content = null;
        int count = 0;
        for (RecordInfo recordInfo : v) {
            content = recordInfo.getContent().toString();
            Matcher matcherInfo = MatcherUtils.match(content, FILEPATTERN);
            if (null != matcherInfo) {
                try {
                    br = new BufferedReader(new StringReader(recordInfo.getContent().toString()));
                    it = new LineIterator(br);
                    count = matchNumber(it, count, r);
                }
                catch (IOException e) {
                    // The record is skipped after logging, and hits already counted from earlier
                    // records are kept.
                    log.info("already catch IOException" , e);
                } finally {
                    if (null != it) {
                        IOUtils.close(it);
                    }
                    IOUtils.close(br);
                }
            }
        }
        // When this is reached with zero hits, r holds no flow info from this command, because
        // text is appended only together with a hit.
        if (count == 0) {
            throw new DiagnoseCommandExecuteException(r);
        }
        return r;
    }
    
    /**
     * Returns the incoming count plus one for each voltage line below the threshold, so the total
     * keeps growing across records.
     */
    private int matchNumber(LineIterator it, int count, DiagnoseResult r) throws IOException {
        int cou = count;
        String line = null;
        while (it.hasNext()) {
            line = it.next();
            if (line.trim().startsWith("BBU 0 output voltage")
                    || line.trim().startsWith("BBU 1 output voltage")) {
                // Only the second colon-separated piece is used, so "BBU 0 output voltage: 9.5v"
                // yields "9.5v". Lines without a colon are skipped.
                String[] keyValue = line.trim().split(":");
                if (keyValue.length > 1) {
                    matcher = doDiagnose(keyValue[1].trim(), r);
                    if (matcher) {
                        cou++;
                    }
                }
            }
        }
        return cou;
    }
    
    private boolean doDiagnose(String keyValue, DiagnoseResult r) {
        float value = 0;
        // Reads the number before the first lowercase v. "9.5v" gives 9.5, which is below 10, so
        // the note is added and true is returned; "12.0v" returns false.
        value = Float.valueOf(keyValue.substring(0, keyValue.indexOf("v")).trim());
        if (value < TEMP) {
            r.appendFlowInfo(
                    "BBUBuckCheck : value[".concat(keyValue).concat("]")
                            .concat(" exists a float value whitch is smaller than ")
                            .concat(String.valueOf(TEMP)));
            return true;
        }
        return false;
    }
}
