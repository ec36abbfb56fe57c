/*
 * Runs each configured rule against one log record and stores a search record for every rule the
 * record satisfies. For each rule, process first filters on the diagnose command. It then does a
 * cheap keyword check on Regex commands, and only after that runs the full pattern and
 * logic-expression match in saveRuleSearchRecord. A match fills the record's group-name map, may
 * rewrite its content with highlight labels, increments the shared match counter and persists a
 * SearchRecordInfo. The same RecordInfo is mutated across all rules, so its plain content is
 * written back after each save.
 */
package com.huawei.eservice.fma.offineAnalysis.search.processor;

import com.huawei.eservice.fma.offineAnalysis.diagnose.RecordInfo;
import com.huawei.eservice.fma.offineAnalysis.exception.RegexTimeoutException;
import com.huawei.eservice.fma.offineAnalysis.persist.service.SearchRecordInfoService;
import com.huawei.eservice.fma.offineAnalysis.rule.expression.RuleLogicExpression;
import com.huawei.eservice.fma.offineAnalysis.rule.model.MatchCommand;
import com.huawei.eservice.fma.offineAnalysis.rule.model.Regex;
import com.huawei.eservice.fma.offineAnalysis.rule.model.Rule;
import com.huawei.eservice.fma.offineAnalysis.search.IRecordContentProcessor;
import com.huawei.eservice.fma.offineAnalysis.search.SearchRecordInfo;
import com.huawei.eservice.fma.offineAnalysis.utils.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class PrimarySearchRecordContentProcessor implements IRecordContentProcessor {

    private static final Logger log = LogManager.getLogger(PrimarySearchRecordContentProcessor.class);

    private static final long serialVersionUID = 1L;

    // 规则列表
    private List<Rule> ruleList;

    // 任务ID
    private String taskId;

    /**
     * Counts rule matches, not records: a record that satisfies two rules adds 2. Being atomic,
     * increments and reads from different threads do not lose updates.
     */
    private AtomicInteger searchCount = new AtomicInteger();

    // 查找的线程
    private transient Thread thread;

    public PrimarySearchRecordContentProcessor(List<Rule> ruleList, String taskId, Thread thread) {
        this.ruleList = ruleList;
        this.taskId = taskId;
        this.thread = thread;

    }

    @Override
    public void process(RecordInfo recordInfo) {
        for (Rule rule : ruleList) {
            try {
                // 如果是诊断日志下不匹配规则，不执行规则检索
                if (!processAxeRecordAndRule(rule, recordInfo)) {
                    continue;
                }
                // 匹配到
                String logic = rule.getRuleLogicExpression();
                // 保存的recordInfo的内容
                String content = recordInfo.getContent().toString();
                String regexLogic = rule.getRegexLogic();
                // Set before matching because saveSearchRecordInfo reads the rule id from the
                // record.
                recordInfo.setRule(rule);
                List<MatchCommand> commandList = rule.getMatchCommandList();

                // Pre-filter that checks only Regex commands. Each needs at least one of its
                // keywords in the text, and the first Regex without any skips the rule before a
                // pattern is run; other command types are left to isMatch.
                boolean isContainAllKeyword = true;
                for (MatchCommand command : commandList) {
                    if (command instanceof Regex) {
                        if (!commandContainKeyword(command, recordInfo)) {
                            isContainAllKeyword = false;
                            break;
                        }
                    }
                }
                if (isContainAllKeyword) {
                        saveRuleSearchRecord(recordInfo, rule, logic, content, regexLogic);
                }
            } catch (RegexTimeoutException e) {
                // Timeouts are caught before the general handler so they log only the rule id;
                // either way the loop continues with the next rule.
                log.error("Search rule timeout,ruleId: " + rule.getId(), e);
            } catch (Exception e) {
                log.error("Searching rule occor an error:" + rule, e);
                // 规则匹配过程中抛出异常不影响其他规则的继续匹配
            }
        }
    }

    /**
     * 判断命令词中是否包含所有的关键词
     *
     * @param command
     * @param recordInfo
     * @return
     */
    private boolean commandContainKeyword(MatchCommand command, RecordInfo recordInfo) {
        // An empty keyword list passes. The text searched is the record's ignore-case content when
        // the command is case-insensitive, otherwise the raw content.
        List<String> searchKeywords = command.getSearchKeywords();
        String content = command.isIgnoreCase()? recordInfo.getIgnoreContent(): recordInfo.getContent().toString();
        if (!searchKeywords.isEmpty()) {
            //regex存在所有结果合一种情况下，保证子串的正确性
            if (command instanceof Regex) {
                // One hit is enough here, e.g. keywords [down, error] against "link down" passes;
                // the else branch instead demands every keyword.
                boolean hasKeyword = false;
                for (String searchKeyword : searchKeywords) {
                    if (content.contains(searchKeyword)) {
                        hasKeyword = true;
                    }
                }
                if (!hasKeyword) {
                    return false;
                }
            } else {
                for (String searchKeyword : searchKeywords) {
                    if (!content.contains(searchKeyword)) {
                        return false;
                    }
                }
            }
        }
        return true;
    }

    /**
     * 保存规则检索记录
     *
     * @param recordInfo
     * @param rule
     * @param logic
     * @param content
     * @param regexLogic
     */
    private void saveRuleSearchRecord(RecordInfo recordInfo, Rule rule, String logic, String content, String regexLogic) {

        // Clears group values a previous rule left on this same record, since isMatch writes into
        // this map.
        if (recordInfo.getGetGroupNameValue() != null) {
            recordInfo.getGetGroupNameValue().clear();
        }
        if (!isMatchRule(recordInfo, rule, logic)) {
            // 如果规则不匹配，不保存。
            return;
        }
        // Order matters: setGroupNameValue may swap in highlighted HTML and a new group map,
        // saveSearchRecordInfo persists that state, and only then is the plain text restored for
        // the next rule.
        setRecordInfo(recordInfo, content, regexLogic);
        saveSearchRecordInfo(recordInfo);
        recordInfo.setContent(content);
    }

    /**
     * Copies position, rule id, current (possibly highlighted) content, context and this task's id
     * into a new record. The group map is stored as its toString form, and log time only when date
     * info exists.
     */
    private void saveSearchRecordInfo(RecordInfo info) {
        SearchRecordInfo ruleSearchRecordInfo = new SearchRecordInfo();
        ruleSearchRecordInfo.setTaskId(this.taskId);
        ruleSearchRecordInfo.setFileIndex(info.getFileIndex());
        ruleSearchRecordInfo.setLineNumber(info.getLineNumber());
        ruleSearchRecordInfo.setContentIndex(info.getContentIndex());
        ruleSearchRecordInfo.setRuleId(info.getRule().getId());
        ruleSearchRecordInfo.setContent(info.getContent().toString());
        ruleSearchRecordInfo.setFilePath(info.getFilePath());
        ruleSearchRecordInfo.setDataSourceType(info.getDataSourceType());
        ruleSearchRecordInfo.setContextLine(info.getContextLine());
        if (info.getGetGroupNameValue() != null) {
            ruleSearchRecordInfo.setGroupNameValue(info.getGetGroupNameValue().toString());
        }
        if (info.getDateInfo() != null) {
            ruleSearchRecordInfo.setLogTime(info.getDateInfo().getTime());
        }
        SearchRecordInfoService.saveSearchRecordInfo(ruleSearchRecordInfo);
    }

    /**
     * 
     * @param recordInfo
     * @param rule
     * @param logic
     * @return
     */
    private boolean isMatchRule(RecordInfo recordInfo, Rule rule, String logic) {
        // True only when every match command matches and the rule's logic expression is empty or
        // evaluates true. The expression object is built only after isMatch succeeds.
        return isMatch(rule.getMatchCommandList(), recordInfo)
                && (StringUtils.isEmpty(logic) || (!StringUtils.isEmpty(logic)
                        && (new RuleLogicExpression(recordInfo)).exec(rule.getExpreList())));
    }

    /**
     * 
     * @param recordInfo
     * @param content
     * @param regexLogic
     */
    private void setRecordInfo(RecordInfo recordInfo, String content, String regexLogic) {
        // Highlighting and the group-map replacement happen only for rules with a regex logic
        // string; otherwise the values isMatch collected stay.
        if (!StringUtils.isEmpty(regexLogic)) {
            setGroupNameValue(recordInfo, content, regexLogic);
        }
        searchCount.incrementAndGet();
        // Date info is filled on the first match for a record and reused by later rules;
        // saveSearchRecordInfo reads the log time from it.
        if (recordInfo.getDateInfo() == null) {
            recordInfo.setDateInfo();
        }
    }

    /**
     * Returns true when the rule command is null and the record has none, or the rule command is
     * exactly "" and the record has one. It regex-matches when both are set, and returns false
     * otherwise, e.g. rule null with a record command, or rule "" with none.
     */
    private boolean processAxeRecordAndRule(Rule rule, RecordInfo recordInfo) {
        // 规则中的诊断命令
        String ruleAxeDiagnoseCommand = rule.getAxeDiagnoseCommand();
        // 日志中的诊断命令
        String recordDiagnoseCommand = recordInfo.getRecordDiagnoseCommand();
        if ((ruleAxeDiagnoseCommand == null && StringUtils.isEmpty(recordDiagnoseCommand))
                || ("".equals(ruleAxeDiagnoseCommand) && !StringUtils.isEmpty(recordDiagnoseCommand))) {
            // 规则中的诊断命令和日志中的诊断命令都为空则返回true
            // 规则中的诊断命令为""时，代表不会匹配诊断命令日志
            return true;
        } else if (!StringUtils.isEmpty(ruleAxeDiagnoseCommand) && !StringUtils.isEmpty(recordDiagnoseCommand)) {
            // 规则中的诊断命令和日志中的诊断命令都不为空的时候
            ruleAxeDiagnoseCommand = ruleAxeDiagnoseCommand.trim().replace("*", ".*");
            // Trimming and mapping each * to .* makes the rule a regex, and find accepts a match
            // anywhere, e.g. "display *" becomes "display .*" and matches "run display interface".
            // Other regex metacharacters in the rule keep their regex meaning.
            Pattern pattern = Pattern.compile(ruleAxeDiagnoseCommand);
            Matcher matcher = pattern.matcher(recordDiagnoseCommand);
            return matcher.find();
        } else {
            // 规则中的诊断命令为空，而日志中的诊断命令不为空（此条日志可能为诊断日志）
            // 或者规则中的诊断命令不为空，而日志中的诊断命令为空（此条日志可能为操作命令日志）
            // 跳出规则匹配
            return false;
        }
    }

    /**
     * 给分组获取值赋值并标注颜色
     * 
     * @param recordInfo
     * @param regex
     */
    private void setGroupNameValue(RecordInfo recordInfo, String content, String regex) {
        // Group names are collected by scanning the regex text for ?<name>, in the order they
        // appear, e.g. "port (?<p>\d+)" gives [p].
        Map<String, String> map = new HashMap<String, String>();
        String groupNameRegex = "\\?<(\\w+)>";
        Pattern pattern = Pattern.compile(groupNameRegex);
        Matcher matcher = pattern.matcher(regex);
        List<String> nameList = new ArrayList<String>();
        while (matcher.find()) {
            nameList.add(matcher.group(1));
        }
        pattern = Pattern.compile(regex);
        matcher = pattern.matcher(content);
        String label = "<label style=\"background:#FFEB99;cursor:pointer;\">";
        String labelClose = "</label>";
        StringBuilder sb = new StringBuilder();
        int end = 0;
        // With no named groups the content is copied unchanged and the map stays empty.
        if (nameList.isEmpty()) {
            sb.append(content);
        } else {
            // For each match, each non-empty group is wrapped in a label only if it starts at or
            // after the end of the last label. Overlapping or out-of-order groups are therefore
            // recorded but not highlighted. Example: "port 8 down" with "port (?<p>\d+)" becomes
            // "port <label ...>8</label> down" with {p=8}.
            while (matcher.find()) {
                for (String name : nameList) {
                    // Empty groups are stored as a pair of quote marks; a later match overwrites
                    // the value for the same name.
                    String value = "\"\"";
                    if (!StringUtils.isEmpty(matcher.group(name))) {
                        value = matcher.group(name);
                        int start = matcher.start(name); // 匹配上的第i个组的开始位置
                        if (start >= end) {
                            sb.append(content.substring(end, start)).append(label).append(value).append(labelClose);
                            end = matcher.end(name);
                        }
                    }// 第几个组内容为空时，颜色展示无差别
                    map.put(name, value);
                }
            }
            // Appends the text after the last label.
            if (end < content.length()) {
                sb.append(content.substring(end, content.length()));
            }
        }

        recordInfo.setContent(sb.toString());
        // This new map replaces the one isMatch filled, so only names from regexLogic remain.
        recordInfo.setGetGroupNameValue(map);
    }

    /**
     * 判断当前日志内容是否匹配规则中的所有命令词
     *
     * @param matchCommandList
     * @param recordInfo
     * @return
     */
    private boolean isMatch(List<MatchCommand> matchCommandList, RecordInfo recordInfo) {
        // Every command must match. A Regex needs at least one find, and each find writes its
        // variables' groups into the record's map, so the last find wins and empty groups become a
        // pair of quote marks. Other commands use their own isMatch.
        CharSequence recordContent = recordInfo.getContent();
        for (MatchCommand matchCommand : matchCommandList) {
            if (matchCommand instanceof Regex) {
                boolean isMatch = false;
                Regex regex = (Regex) matchCommand;
                List<String> variables = regex.getVariables();
                Pattern p = regex.getValuePattern();
                Matcher m = p.matcher(recordContent);
                while (m.find()) {
                    isMatch = true;
                    for (int i = 0; i < variables.size(); i++) {
                        recordInfo.getGetGroupNameValue().put(variables.get(i),
                                StringUtils.isEmpty(m.group(variables.get(i))) ? "\"\"" : m.group(variables.get(i)));
                    }
                }
                if (!isMatch) { // 如果regex不匹配，跳出循环
                    return false;
                }
            } else if (!matchCommand.isMatch(recordContent)) {
                return false;
            }
        }
        return true;
    }

    /**
     * @return the searchCount
     */
    public int getSearchCount() {
        return searchCount.get();
    }
}
