/*
 * Checks BBU core voltages in records whose content matches the pangea_mmlinfo path pattern, and
 * succeeds when at least one reading falls outside 2.4 to 3.6 volts. diagnose runs matchNumber
 * over each matching record. matchNumber routes every "BBU 0/1 core voltage" line to lineDiagnose,
 * which splits the value part into readings and counts each one that doDiagnose rejects. The
 * counter is carried across records, and a total of zero ends in DiagnoseCommandExecuteException.
 * The returned result carries no flow info, so success is signalled only by not throwing.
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
 * <BBUCoreCheck利用pangea_mmlinfo进行异系统检查,若pangea_mmlinfo目录下的BBU core电压不在2.4v与3.6v之间>此处认为异系统成功<br/>
 * BBUCoreCheck利用pangea_mmlinfo进行异系统检查, 若pangea_mmlinfo目录下的BBU core电压都在2.4v与3.6v之间 此处认为异系统失败。
 * 
 * 
 */
public class BBUCoreCheck extends DiagnoseCommand {
    
    private static final Logger log = LogManager.getLogger(BBUCoreCheck.class);
    
    private static final long serialVersionUID = 1L;
    
    /**
     * The bounds are inclusive: readings of exactly 2.4 or 3.6 count as in range and are not hits.
     */
    private static final float MIN_VALUE = 2.4F;
    
    private static final float MAX_VALUE = 3.6F;
    
    private static final Pattern FILEPATTERN = Pattern.
            compile(".*main.*(\\/|\\\\)other(\\/|\\\\)pangea_mmlinfo");
    
    /**
     * Holds only the latest doDiagnose outcome, since each reading overwrites it.
     */
    private boolean matcher = false;
    
    @Override
    public DiagnoseResult diagnose(Vector<RecordInfo> v, Locale locale) {
        DiagnoseResult r = new DiagnoseResult();
        StringReader sr = null;
        BufferedReader br = null;
        LineIterator it = null;
        String content = null;
        int count = 0;
        for (RecordInfo recordInfo : v) {
            content = recordInfo.getContent().toString();
            Matcher matcherInfo = MatcherUtils.match(content, FILEPATTERN);
            if (null != matcherInfo) {
                try {
                    content = recordInfo.getContent().toString();
                    sr = new StringReader(content);
                    br = new BufferedReader(sr);
                    it = new LineIterator(br);
                    // count is passed in and returned, so hits from earlier records are kept.
                    count = matchNumber(it, count);
                }
                catch (IOException e) {
                    // The record is skipped after logging, and the loop goes on with the next one.
                    log.info("already catch IOException" + e);
                }
                finally {
                    if (null != it) {
                        IOUtils.close(it);
                    }
                    IOUtils.close(sr);
                    IOUtils.close(br);
                }
            }
        }
        if (count == 0) {
            throw new DiagnoseCommandExecuteException("BBUCoreCheck Failed!");
        }
        return r;
    }
    
    private int matchNumber(LineIterator it, int count) throws IOException {
        String line = null;
        int cou = count;
        while (it.hasNext()) {
            line = it.next();
            if (line.trim().startsWith("BBU 0 core voltage")
                    || line.trim().startsWith("BBU 1 core voltage")) {
                cou = lineDiagnose(cou, line);
            }
        }
        return cou;
    }
    
    /**
     * Needs a colon and more than one non-blank character after it. Readings are separated by
     * exactly two spaces: "BBU 0 core voltage: 3.3v  2.1v" splits into "3.3v" and "2.1v". 3.3 is
     * in range and 2.1 is not, so cou rises by one.
     */
    private int lineDiagnose(int cou, String line) {
        String[] keyValue = line.trim().split(":");
        if (keyValue.length > 1 && keyValue[1].trim().length() > 1) {
            String[] value = keyValue[1].trim().split("  ");
            for (int i = 0; i < value.length; i++) {
                matcher = doDiagnose(value[i]);
                if (!matcher) {
                    cou++;
                }
            }
        }
        return cou;
    }
    
    private boolean doDiagnose(String value) {
        float trans = 0;
        // A null or single-space piece returns false, so it is counted the same way as an
        // out-of-range reading.
        if (null == value || value.equals(" ")) {
            return false;
        }
        // The number is the trimmed text before the first lowercase v.
        trans = Float.valueOf(value.substring(0, value.indexOf("v")).trim());
        if (MIN_VALUE <= trans && trans <= MAX_VALUE) {
            return true;
        }
        return false;
    }
}
