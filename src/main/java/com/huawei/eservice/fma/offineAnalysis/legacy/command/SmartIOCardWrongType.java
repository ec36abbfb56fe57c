/*
 * Picks out sections of port and card tables that meet one of two port/card pairings. Each
 * record's content is cut into sections at runs of three or more dashes, and each section is read
 * line by line: a HEADSTR1 line switches to reading port numbers, a HEADSTR2 line switches to
 * reading card numbers, and every later line is checked for a hit. Matching records are rewritten
 * to hold the matching section and collected. The caller's vector is then replaced with them, and
 * empty input or zero hits makes the command throw.
 */
package com.huawei.eservice.fma.offineAnalysis.legacy.command;

import com.huawei.eservice.fma.offineAnalysis.diagnose.DiagnoseResult;
import com.huawei.eservice.fma.offineAnalysis.diagnose.RecordInfo;
import com.huawei.eservice.fma.offineAnalysis.exception.DiagnoseCommandExecuteException;
import com.huawei.eservice.fma.offineAnalysis.rule.model.DiagnoseCommand;
import com.huawei.eservice.fma.offineAnalysis.utils.IOUtils;

import java.io.BufferedReader;
import java.io.StringReader;
import java.util.Locale;
import java.util.Vector;

import org.apache.commons.io.LineIterator;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class SmartIOCardWrongType extends DiagnoseCommand {
    /**
     * 日志
     */
    private static final Logger log = LogManager.getLogger(SmartIOCardWrongType.class);

    // 数字2
    private static final int NUMBER2 = 2;

    // 数字4
    private static final int NUMBER4 = 4;

    // 数字20
    private static final int NUMBER20 = 20;

    private static final long serialVersionUID = 1L;

    // 表头字符串1
    private static final String HEADSTR1 = "port  | mode |state|plnk    tlnk |       Rate   |        WWPN      "
        + "|Tape|MSI-X|IOR|NPIV|   Topology  | MSpeed |";

    // 表头字符串2
    private static final String HEADSTR2 = "Card  |LossOfSignal| Bad RX Char | Loss of Sync |Link Fail| RxEOFa | "
        + "DisFrame | Bad CRC| Proto error | R__G__B|";

    @Override
    public DiagnoseResult diagnose(Vector<RecordInfo> v, Locale locale) {
        DiagnoseResult diagnoseResult = new DiagnoseResult();
        if (v.isEmpty()) {
            throw new DiagnoseCommandExecuteException(diagnoseResult);
        }
        Vector<RecordInfo> ve = new Vector<RecordInfo>();
        // judgeInfo throws by itself when nothing matched, so the vector is replaced only when at
        // least one hit exists.
        judgeInfo(v, ve);
        v.removeAllElements();
        v.addAll(ve);
        return diagnoseResult;
    }

    private void judgeInfo(Vector<RecordInfo> v, Vector<RecordInfo> ve) {
        // The hit count runs across all records, so a single hit anywhere is enough to avoid the
        // exception.
        int count = 0;
        for (RecordInfo recordInfo : v) {
            count = doDiagnose(ve, count, recordInfo);
        }
        if (count == 0) {
            throw new DiagnoseCommandExecuteException("SmartIOCardWrongType judgeInfo is Failed!");
        }
    }

    private int doDiagnose(Vector<RecordInfo> ve, int count, RecordInfo recordInfo) {
        String content = recordInfo.getContent().toString();
        // "---+" splits on three or more dashes, so table blocks separated by dashed lines are
        // judged separately.
        String[] contentStrs = content.split("---+");
        for (String contentStr : contentStrs) {
            BufferedReader br = new BufferedReader(new StringReader(contentStr));
            LineIterator lineIterator = new LineIterator(br);
            try {
                // Port, card and header state start fresh for every section. -1 means not yet
                // read: it never equals card 0 or 2, but it does count as a port other than 20.
                int card = -1;
                int portNum = -1;
                boolean isHead1 = false;
                boolean isHead2 = false;
                while (lineIterator.hasNext()) {
                    String lineContent = lineIterator.next();
                    // The two headers are exclusive modes, so the later one wins, and the header
                    // line itself is skipped rather than parsed as data.
                    if (lineContent.contains(HEADSTR1)) {
                        isHead1 = true;
                        isHead2 = false;
                        continue;
                    } else if (lineContent.contains(HEADSTR2)) {
                        isHead2 = true;
                        isHead1 = false;
                        continue;
                    }
                    portNum = setPortNum(lineContent, portNum, isHead1);
                    card = setCard(lineContent, card, isHead2);
                    // The pairing is tested after every data line. Port 20 with card 0 hits, and
                    // any other port with card 2 hits. With no port row read yet, a card-2 row
                    // alone hits, because -1 is not 20.
                    boolean isCatch1 = portNum == NUMBER20 && card == 0;
                    boolean isCatch2 = portNum != NUMBER20 && card == NUMBER2;
                    count = setCount(ve, count, recordInfo, contentStr, isCatch1, isCatch2);
                }
            } catch (Exception e) {
                log.error("SmartIOCardWrongType is failed", e);
            } finally {
                // Both readers are closed after each section, even when parsing threw.
                closeLineIterator(lineIterator);
                IOUtils.close(br);
            }
        }
        return count;
    }

    private void closeLineIterator(LineIterator lineIterator) {
        if (null != lineIterator) {
            IOUtils.close(lineIterator);
        }
    }

    private int setCard(String lineContent, int card, boolean isHead2) {
        int newCard = card;
        if (isHead2) {
            // The card number is the whole trimmed first cell of the row.
            newCard = Integer.parseInt(lineContent.split("\\|")[0].trim());
        }
        return newCard;
    }

    private int setPortNum(String lineContent, int portNum, boolean isHead1) {
        int newPortNum = portNum;
        if (isHead1) {
            String port = lineContent.split("\\|")[0].trim();
            // The port number is taken from the two characters four to two places from the end of
            // the first cell: a trimmed cell "P12001" gives substring(2, 4) = "20".
            newPortNum = Integer.parseInt(port.substring(port.length() - NUMBER4, port.length() - NUMBER2));
        }
        return newPortNum;
    }

    private int setCount(Vector<RecordInfo> ve, int count, RecordInfo recordInfo, String contentStr, boolean isCatch1,
        boolean isCatch2) {
        int newCount = 0;
        // Each hitting line adds the record again and overwrites its content with the current
        // section. A record can therefore appear several times in ve, and it ends up holding its
        // last hitting section. Later sections are still cut from the content read before the
        // loop.
        if (isCatch1 || isCatch2) {
            newCount = count + 1;
            recordInfo.setContent(contentStr);
            ve.add(recordInfo);
        } else {
            newCount = count;
        }
        return newCount;
    }

}
