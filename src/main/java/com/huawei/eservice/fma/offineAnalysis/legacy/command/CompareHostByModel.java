/*
 * Splits a set of collected log records into two devices by the second segment of their file path.
 * It then checks that the two devices share at least one HyperMetro ID, and compares product data
 * built from each device. diagnose runs a fixed sequence: sortRecordInfo fills list1 and list2,
 * parseHyperMetroInfo turns those lists into two maps from HyperMetro ID to LUN ID, isPair looks
 * for a shared key, and compareModel builds one ModelVersion per list while collecting the records
 * that supplied it. The lists, maps and collected set are instance fields shared by those steps,
 * and a finally block empties them after each call.
 */
package com.huawei.eservice.fma.offineAnalysis.legacy.command;

import com.huawei.eservice.fma.offineAnalysis.diagnose.DiagnoseResult;
import com.huawei.eservice.fma.offineAnalysis.diagnose.RecordInfo;
import com.huawei.eservice.fma.offineAnalysis.exception.DiagnoseCommandExecuteException;
import com.huawei.eservice.fma.offineAnalysis.legacy.command.model.ModelVersion;
import com.huawei.eservice.fma.offineAnalysis.rule.model.DiagnoseCommand;
import com.huawei.eservice.fma.offineAnalysis.utils.IOUtils;
import com.huawei.eservice.fma.offineAnalysis.utils.MatcherUtils;
import com.huawei.eservice.fma.offineAnalysis.utils.StringUtils;

import java.io.BufferedReader;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.Vector;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.io.LineIterator;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * 检查相同的hyperMetroId，产品收集的日志是否一致
 *
 */
public class CompareHostByModel extends DiagnoseCommand {
    private static final Logger log = LogManager.getLogger(CompareHostByModel.class);

    private static final long serialVersionUID = 1L;

    /**
     * The device number strings select which map putDeviceData fills: "1" for the first device,
     * anything else for the second.
     */
    private static final String DEVICE_TYPE_NUM_ONE = "1";

    private static final String DEVICE_TYPE_NUM_TWO = "2";

    /**
     * Matches the line naming a LUN's HyperMetro ID; getHyperMetroId keeps the text after its
     * first colon as the map key.
     */
    private static final Pattern PATTERN_HYPER_ID_VALUE = Pattern.compile("HyperMetro ID\\(s\\): 0x.*");

    /**
     * An ID line with four whitespace characters before ID; its digits after the colon become the
     * current LUN ID in getHyperMetroId.
     */
    private static final Pattern PATTERN_ID_VALUE = Pattern.compile("\\s{4}ID\\s*:\\s*\\d+");

    private static final Pattern MODEL = Pattern.compile("Product Model:(.*)");

    private static final Pattern VERSION = Pattern.compile("Product Version:(.*)");

    private static final Pattern SPC = Pattern.compile("Patch Version:(.*)");

    private static final Pattern NUM = Pattern.compile("Number of total controllers:(.*)");

    /**
     * config.txt records are kept by sortRecordInfo only when their path contains DataCollect then
     * Running_Data, with either kind of slash.
     */
    private static final Pattern FILEPATH = Pattern.compile("DataCollect(/|\\\\)Running_Data(/|\\\\)");

    /**
     * Records that supplied model data in parseModelVersion; when non-empty they replace the
     * caller's vector. Being a set, a record added twice is kept once.
     */
    private Set<RecordInfo> newRecordVe = new HashSet<RecordInfo>();

    /**
     * HyperMetro ID to LUN ID for the first device (list1); hyperMetroIdMap2 is the same for the
     * second device (list2).
     */
    private Map<String,String> hyperMetroIdMap1 = new ConcurrentHashMap<String,String>();

    private Map<String,String> hyperMetroIdMap2 = new ConcurrentHashMap<String,String>();

    /**
     * Records grouped by sortRecordInfo: list1 holds the first device path segment found, list2
     * every other record.
     */
    private List<RecordInfo> list1 = new CopyOnWriteArrayList<RecordInfo>();

    private List<RecordInfo> list2 = new CopyOnWriteArrayList<RecordInfo>();

    @Override
    public DiagnoseResult diagnose(Vector<RecordInfo> v, Locale locale) {
        try {
            DiagnoseResult diagnoseResult = new DiagnoseResult();
            sortRecordInfo(v);
            parseHyperMetroInfo();
            // Having no HyperMetro ID in common between the two devices fails the command.
            if (!isPair()) {
                throw new DiagnoseCommandExecuteException();
            }
            // The command also fails when the two ModelVersion values are equal by
            // ModelVersion.equals; otherwise it succeeds.
            if (compareModel()) {
                throw new DiagnoseCommandExecuteException();
            }
            // The caller's vector is narrowed to the records that held model data, in the set's
            // iteration order rather than the original order; with none, the vector is left
            // untouched.
            if (newRecordVe.size() != 0) {
                v.removeAllElements();
                v.addAll(newRecordVe);
            }
            return diagnoseResult;
        } catch (Throwable e) {
            throw new DiagnoseCommandExecuteException();
        }  finally {
            // Clearing here keeps one call's data out of the next call on the same instance.
            clearData();
        }
    }


    /**
     * 当两套设备
     * 的Number of total controllers、Product Model、Product Version是否一致
     *
     * @return
     */
    private boolean compareModel() {
        // Each parseModelVersion call also adds its qualifying records to newRecordVe, so both
        // devices contribute to the replacement vector.
        return parseModelVersion(list1).equals(parseModelVersion(list2));
    }

    /**
     * 比较两个Map中的键是否有相同的
     * @return
     */
    private boolean isPair() {
        // Returns on the first key of map1 that is also present in map2; if either map is empty
        // the result is false.
        for (Map.Entry<String, String> entry : hyperMetroIdMap1.entrySet()) {
            if (hyperMetroIdMap2.get(entry.getKey()) != null) {
                return true;
            }
        }
        return false;
    }

    /**
     * 当两套设备
     * 的Number of total controllers、Product Model、Product Version是否一致
     *
     * @param list
     * @return
     */
    private ModelVersion parseModelVersion(List<RecordInfo> list) {
        ModelVersion modelVersion = new ModelVersion();
        // Only records containing Total number of LUN are read. When several qualify, later ones
        // overwrite fields set by earlier ones, and a list with none yields a ModelVersion with
        // nothing set.
        for (RecordInfo recordInfo : list) {
            String content = recordInfo.getContent().toString();
            if (content.contains("Total number of LUN")) {
                setModelVersion(modelVersion, content);
                newRecordVe.add(recordInfo);
            }
        }
        return modelVersion;
    }

    /**
     * Reads the content line by line. For each line only the first pattern that matches, in the
     * order model, version, patch, controller count, is applied, and a later line of the same kind
     * overwrites the earlier value. Errors are logged and swallowed, leaving whatever fields were
     * already set.
     */
    private void setModelVersion(ModelVersion modelVersion, String content) {
        StringReader sr = null;
        BufferedReader br = null;
        LineIterator lineIterator = null;
        String lineContent = null;
        try {
            sr = new StringReader(content);
            br = new BufferedReader(sr);
            lineIterator = new LineIterator(br);
            while (lineIterator.hasNext()) {
                lineContent = lineIterator.next();
                Matcher model = MatcherUtils.match(lineContent, MODEL);
                Matcher version = MatcherUtils.match(lineContent, VERSION);
                Matcher spc = MatcherUtils.match(lineContent, SPC);
                Matcher num = MatcherUtils.match(lineContent, NUM);
                if (null != model) {
                    modelVersion.setModel(model.group(1).trim());
                } else {
                    if (null != version) {
                        modelVersion.setVersion(version.group(1).trim());
                    } else {
                        if (null != spc) {
                            modelVersion.setSpc(spc.group(1).trim());
                        } else {
                            if (null != num) {
                                modelVersion.setNum(num.group(1).trim());
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            log.error("setModelVersion() error", e);
        } finally {
            // The LineIterator wraps br, which wraps sr; they are closed from the outermost
            // inward, the iterator only if it was created.
            if (null != lineIterator) {
                IOUtils.close(lineIterator);
            }
            IOUtils.close(br);
            IOUtils.close(sr);
        }
    }

    private void clearData() {
        newRecordVe.clear();
        list1.clear();
        list2.clear();
        hyperMetroIdMap1.clear();
        hyperMetroIdMap2.clear();
    }

    /**
     * list1 always feeds hyperMetroIdMap1 and list2 always feeds hyperMetroIdMap2.
     */
    private void parseHyperMetroInfo() {
        putDeviceData(list1, DEVICE_TYPE_NUM_ONE);
        putDeviceData(list2, DEVICE_TYPE_NUM_TWO);
    }

    /**
     * 提取Hypermetro Consistency Group信息保存到Map，便于提取Hyper ID和LUN ID映射关系
     *
     * @param list
     * @param deviceTypeNum
     */
    private void putDeviceData(List<RecordInfo> list, String deviceTypeNum) {
        // The string "1" selects hyperMetroIdMap1; any other value selects hyperMetroIdMap2. Only
        // records containing a HyperMetro ID line are parsed.
        if (DEVICE_TYPE_NUM_ONE.equals(deviceTypeNum)) {
            for (RecordInfo recordInfo : list) {
                if (recordInfo.getContent().toString().contains("HyperMetro ID(s): 0x")) {
                    getHyperMetroId(recordInfo.getContent().toString(), hyperMetroIdMap1);
                }
            }
        } else {
            for (RecordInfo recordInfo : list) {
                if (recordInfo.getContent().toString().contains("HyperMetro ID(s): 0x")) {
                    getHyperMetroId(recordInfo.getContent().toString(), hyperMetroIdMap2);
                }
            }
        }
    }

    /**
     * 提取Hyper ID和LUN ID映射关系
     *
     * @param content
     * @param hyperMetroIdMap
     */
    private void getHyperMetroId(String content, Map<String,String> hyperMetroIdMap) {
        StringReader sr = null;
        BufferedReader br = null;
        LineIterator lineIterator = null;
        String lineContent = null;
        try {
            sr = new StringReader(content);
            br = new BufferedReader(sr);
            lineIterator = new LineIterator(br);
            // The last ID seen stays in lunId across lines, so each HyperMetro ID line is paired
            // with the nearest ID line above it. HyperMetro ID lines before any ID line are
            // skipped.
            String lunId = null;
            while (lineIterator.hasNext()) {
                lineContent = lineIterator.next();
                Matcher matcher = MatcherUtils.match(lineContent, PATTERN_ID_VALUE);
                if (null != matcher) {
                    /**
                     *  ID      :     2
                    **/
                    lunId = matcher.group().split(":")[1].trim();
                }
                if (!StringUtils.isEmpty(lunId)) {
                    Matcher m = MatcherUtils.match(lineContent, PATTERN_HYPER_ID_VALUE);
                    if (null != m) {
                        /**
                         *  HyperMetro ID(s): 0x911bb8000000000
                        **/
                        String hyperMetroId = m.group().split(":")[1].trim();
                        // The key is the text between the first and second colon, trimmed. A
                        // HyperMetro ID that appears again later in the content is overwritten
                        // with the later LUN ID.
                        hyperMetroIdMap.put(hyperMetroId, lunId);
                    }
                }
            }
        } catch (Exception e) {
            log.error("getHyperMetroId() error", e);
        } finally {
            if (null != lineIterator) {
                IOUtils.close(lineIterator);
            }
            IOUtils.close(br);
            IOUtils.close(sr);
        }
    }

    /**
     * 将RecordInfo按照产品分类
     *
     * @param v
     */
    private void sortRecordInfo(Vector<RecordInfo> v) {
        Collections.sort(new ArrayList<RecordInfo>(v));
        String tempFilePath = null;
        // Groups records by the second path segment. The first kept record fixes tempFilePath;
        // records with the same segment go to list1 and all others go to list2. Example:
        // x/devA/a.txt, x/devB/b.txt and x/devA/c.txt put a and c in list1 and b in list2.
        for (RecordInfo recordInfo : v) {
            if (recordInfo.getFilePath().contains("config.txt")) {
                Matcher mat = MatcherUtils.match(recordInfo.getFilePath(), FILEPATH);
                if (null == mat) {
                    continue;
                }
            }
            // The split runs before the null check, so a path with no separator throws even on the
            // first record, and diagnose then fails.
            if (recordInfo.getFilePath().split("\\\\|/")[1]
                    .equals(tempFilePath) || null == tempFilePath) {
                list1.add(recordInfo);
                tempFilePath = recordInfo.getFilePath().split("\\\\|/")[1];
                continue;
            }
            // A third distinct path segment would also land here, mixed with the second device.
            list2.add(recordInfo);
        }
    }
}
