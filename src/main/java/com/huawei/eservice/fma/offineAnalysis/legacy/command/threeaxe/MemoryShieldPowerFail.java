/*
 * Diagnoses a power-on failure linked to the memory shield by scanning log records in two stages.
 * First it looks for records saying a node has been DIMM shielded and isolated, and takes each
 * node's ID from them. Only if none are found does it look for node or controller power-on
 * failures that carry the error code matched by PATTERN_ERROR_CODE_ONE, and take the IDs from the
 * parentheses. Whichever stage finds IDs puts them into the result as one comma-joined string,
 * followed by a localized action text for that stage. If neither stage finds any, diagnose throws
 * with an empty result.
 */
package com.huawei.eservice.fma.offineAnalysis.legacy.command.threeaxe;

import com.huawei.eservice.fma.offineAnalysis.diagnose.DiagnoseResult;
import com.huawei.eservice.fma.offineAnalysis.diagnose.RecordInfo;
import com.huawei.eservice.fma.offineAnalysis.exception.DiagnoseCommandExecuteException;
import com.huawei.eservice.fma.offineAnalysis.rule.cache.ResourceCache;
import com.huawei.eservice.fma.offineAnalysis.rule.model.DiagnoseCommand;
import com.huawei.eservice.fma.offineAnalysis.utils.MatcherUtils;
import com.huawei.eservice.fma.offineAnalysis.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * 内存盾断电问题
 *
 */
public class MemoryShieldPowerFail extends DiagnoseCommand {
    /**
     * log
     */
    private static final Logger log = LogManager.getLogger(MemoryShieldPowerFail.class);

    /**
     * 序列化ID
     */
    private static final long serialVersionUID = 1L;

    /**
     * memory shield pattern one
     */
    private static final Pattern PATTERN_ONE = Pattern
            .compile("The node\\s*\\(\\s*node[Ii]d\\s+\\d+\\s*\\)\\s*has been dimm shielded,so isolate it");

    /**
     * memory shield pattern two
     */
    private static final Pattern PATTERN_TWO = Pattern.compile("node[Ii]d\\s+\\d+");

    /**
     * Error code pattern one
     */
    private static final Pattern PATTERN_ERROR_CODE_ONE = Pattern.compile(
            "Node\\s*\\(\\s*\\d+\\s*\\)\\s* fails to be powered on.*Error code\\s*:\\s*0[Xx]4000[Cc]907|Controller\\s*\\(\\s*\\d+\\s*\\)\\s* failed to be powered on.*Error code\\s*:\\s*0[Xx]4000[Cc]907");

    /**
     * Error code pattern two
     */
    private static final Pattern PATTERN_ERROR_CODE_TWO = Pattern
            .compile("Node\\s*\\(\\s*\\d+\\s*\\)|Controller\\s*\\(\\s*\\d+\\s*\\)");

    /**
     * 关键字缓存
     */
    private ResourceCache resourceCache;

    /**
     * 内存盾断电问题诊断
     */
    public MemoryShieldPowerFail(ResourceCache resourceCache) {
        // Supplies the localized action texts read by both stages.
        this.resourceCache = resourceCache;
    }

    /**
     * @param v
     *            此参数同{DiagnoseCommand}
     * @param locale
     *            此参数同{DiagnoseCommand}
     * @return 此返回同{DiagnoseCommand}
     */
    @Override
    public DiagnoseResult diagnose(Vector<RecordInfo> v, Locale locale) {

        // One result object is shared by both stages; each stage adds to it only when it returns
        // true, so a failed first stage leaves it empty.
        DiagnoseResult diagnoseResult = new DiagnoseResult();
        // The shield check goes first, so a shield match wins even if error-code records are also
        // present.
        if (diagnoseByPattern(v, diagnoseResult, locale)) {
            return diagnoseResult;
        }

        if (isErrorCodeMatched(v, diagnoseResult, locale)) {
            return diagnoseResult;
        }

        log.info("could not match");
        // Reaching this point means neither stage found a node, and the empty result is carried in
        // the exception.
        throw new DiagnoseCommandExecuteException(diagnoseResult);
    }

    /**
     * 根据模式匹配
     *
     * @param v
     *            此参数同{DiagnoseCommand}
     * @param result
     *            此结果
     * @param locale
     *            此参数同{DiagnoseCommand}
     * @return 是否匹配
     */
    private boolean diagnoseByPattern(Vector<RecordInfo> v, DiagnoseResult result, Locale locale) {
        // targetList holds each text matched by PATTERN_ONE, and nodeList holds the bare IDs taken
        // from it.
        List<String> targetList = new ArrayList<String>();
        List<String> nodeList = new ArrayList<String>();
        addTargetList(v, targetList);
        addNodeList(targetList, nodeList);

        if (nodeList.size() > 0) {
            StringBuilder buf = new StringBuilder();
            for (String node : nodeList) {
                buf.append(node);
                buf.append(",");
            }

            // The comma-joined list ends with a comma, which is cut here; nodes "3" and "5" build
            // "3,5," and become "3,5". This is safe only because nodeList is not empty.
            String nodes = buf.toString().substring(0, buf.length() - 1);
            result.addActionParam(nodes);
            // This lookup only feeds the emptiness test in addResultActionParam, which fetches the
            // same key again.
            String actionPara = resourceCache.getValue("09_01_02_01_02.issue.action1", locale);
            addResultActionParam(result, locale, actionPara);

            return true;
        }

        return false;
    }

    /**
     * 此结果添加ACTION
     *
     * @param result
     *            不能为空
     * @param locale
     *            不能为空
     * @param actionPara
     *            不能为空
     */
    private void addResultActionParam(DiagnoseResult result, Locale locale, String actionPara) {
        // When the localized text is empty, an empty string is still added, so the action list
        // always has two entries after a shield match.
        if (StringUtils.isEmpty(actionPara)) {
            result.addActionParam("");
        } else {
            result.addActionParam(resourceCache.getValue("09_01_02_01_02.issue.action1", locale));
        }
    }

    /**
     * 添加node List
     *
     * @param targetList
     *            不能为空
     * @param nodeList
     *            不能为空
     */
    private void addNodeList(List<String> targetList, List<String> nodeList) {
        Matcher nodeMatcher;
        String node;
        for (String target : targetList) {
            // PATTERN_TWO finds the first "nodeId N" inside a shield message, and a null matcher
            // adds nothing.
            nodeMatcher = MatcherUtils.match(target, PATTERN_TWO);
            if (nodeMatcher != null) {
                // "nodeId 7" split on whitespace gives ["nodeId", "7"], so index 1 is the number.
                // Duplicate IDs are kept.
                node = nodeMatcher.group().split("\\s+")[1];
                nodeList.add(node);
            }
        }
    }

    /**
     * 添加目标列表
     *
     * @param v
     *            不能为空
     * @param targetList
     *            不能为空
     */
    private void addTargetList(Vector<RecordInfo> v, List<String> targetList) {
        Matcher rowMatcher;
        for (RecordInfo recordInfo : v) {
            // Every record is scanned, and all shield messages in one record's content are
            // collected.
            rowMatcher = MatcherUtils.match(recordInfo.getContent().toString(), PATTERN_ONE);

            addMatchLineList(rowMatcher, targetList);
        }
    }

    /**
     * 获取节点ID
     *
     * @param content
     *            不能为空
     * @return 返回node id
     */
    private String getNodeId(String content) {
        // The ID is the trimmed text between the first '(' and the first ')'; "Node ( 2 )" gives
        // "2". Null is returned when either bracket is missing or ')' comes first.
        int index1 = content.indexOf('(');
        int index2 = content.indexOf(')');

        if (index2 > index1 && index1 > -1) {
            return content.substring(index1 + 1, index2).trim();
        }

        return null;
    }

    /**
     * 错误码是否与模式匹配
     *
     * @param v
     *            不能为空
     * @param result
     *            不能为空
     * @param locale
     *            不能为空
     * @return 返回是否与错误码匹配
     */
    private boolean isErrorCodeMatched(Vector<RecordInfo> v, DiagnoseResult result, Locale locale) {

        List<String> listNode = new ArrayList<String>();
        boolean isMathed = false;

        // 获取所有记录中与错误码模式相匹配的字符串
        for (RecordInfo record : v) {
            // A record yields no node unless its text has both a node or controller power-on
            // failure and the error code.
            Matcher matcher1 = MatcherUtils.match(record.getContent(), PATTERN_ERROR_CODE_ONE);
            List<String> matchLineList = new ArrayList<String>();

            addMatchLineList(matcher1, matchLineList);

            // 从matchLineList中判断是否包含节点信息并将其添加到nodeList
            addListNode(listNode, matchLineList);
        }

        // The IDs from all records are joined with commas and the trailing one cut, as in
        // diagnoseByPattern; "1,3," becomes "1,3".
        if (listNode.size() > 0) {
            StringBuilder buf = new StringBuilder();
            for (String node : listNode) {
                buf.append(node);
                buf.append(",");
            }

            String nodes = buf.toString().substring(0, buf.length() - 1);
            result.addActionParam(nodes);
            result.addActionParam(resourceCache.getValue("09_01_02_01_02.issue.action2", locale));

            isMathed = true;
        }

        return isMathed;
    }

    /**
     * 添加匹配列表
     *
     * @param matcher1
     *            不能为空
     * @param matchLineList
     *            不能为空
     */
    private void addMatchLineList(Matcher matcher1, List<String> matchLineList) {
        // group() needs a match already held by the matcher, so a non-null matcher passed in must
        // have one. The first group is added before the loop because find() moves on to the next
        // match.
        if (matcher1 != null) {
            matchLineList.add(matcher1.group());
            while (matcher1.find()) {
                matchLineList.add(matcher1.group());
            }
        }
    }

    /**
     * 添加列表节点
     *
     * @param listNode
     *            不能为空
     * @param matchLineList
     *            不能为空
     */
    private void addListNode(List<String> listNode, List<String> matchLineList) {
        for (String nodeString : matchLineList) {
            // Because PATTERN_ERROR_CODE_ONE spans ".*", one matched text can name a second Node
            // or Controller. The first two such IDs are taken and any further ones are ignored.
            Matcher matcher2 = MatcherUtils.match(nodeString, PATTERN_ERROR_CODE_TWO);
            if (matcher2 != null) {
                listNode.add(getNodeId(matcher2.group()));
                if (matcher2.find()) {
                    listNode.add(getNodeId(matcher2.group()));
                }
            }
        }
    }

}
