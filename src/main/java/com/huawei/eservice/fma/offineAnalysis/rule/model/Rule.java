/*
 * Holds one diagnostic rule. Where to look comes either from search targets parsed from a
 * '|'-separated path or from source types parsed from a comma-separated list. It also holds the
 * match, object and diagnose commands added to it and the logic and stats expressions used to
 * evaluate it. Identity rests on id alone: equals and hashCode compare only id, so two rules with
 * the same id but different commands are equal in sets and maps. getStatsPipeFilter runs the stats
 * group and filter expressions over a vector of records and falls back to the input vector if that
 * throws. The nested SearchTarget turns each path entry into a lower-case, forward-slash Wildcard
 * matcher.
 */
package com.huawei.eservice.fma.offineAnalysis.rule.model;

import com.huawei.eservice.fma.offineAnalysis.diagnose.RecordInfo;
import com.huawei.eservice.fma.offineAnalysis.diagnose.StatsPipeFilter;
import com.huawei.eservice.fma.offineAnalysis.utils.MatcherUtils;
import com.huawei.eservice.fma.offineAnalysis.utils.StringUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Vector;
import java.util.regex.Pattern;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * 表示的是规则对应类
 * 
 */
public class Rule implements Serializable {

    /**
     * log
     */
    private static final Logger log = LogManager.getLogger(Rule.class);

    /**
     * Serialized version identifier
     */
    private static final long serialVersionUID = 1L;

    /**
     * 源类型列表
     */
    private List<String> sourceTypeList = new ArrayList<>();

    /**
     * 搜索目标列表
     */
    private List<SearchTarget> searchTargetList = new ArrayList<>();

    /**
     * 规则Id
     */
    private String id;


    /**
     * 规则的分类，默认为默认规则
     */
    private int ruleType;

    /**
     * 规则逻辑表达式
     */
    private String ruleLogicExpression;
    /**
     * 正则表达式中内部逻辑
     */
    private String regexLogic;
    /**
     * 自定义规则标志
     */
    private boolean isCustomRule;

    /**
     * 表达式列表
     */
    private List<String> expreList;

    private boolean isStats = false;
    /**
     * Stats Filter 子命令 表达式
     */
    private String statsFilterExpression;

    /**
     *  Stats Group 子命令 表达式
     */
    private String statsGroupExpression;

    /**
     *  Stats Axe分析命令
     */
    private String axeDiagnoseCommand;

    /**
     * 匹配命令列表
     */
    private List<MatchCommand> matchCommandList = new ArrayList<>();

    /**
     * 抽取命令列表
     */
    private List<ObjectCommand> objectCommandList = new ArrayList<>();

    /**
     * 诊断命令组
     */
    private DiagnoseCommands diagnoseCommands = new DiagnoseCommands();

    /**
     * Leaves id and the expressions null and every list empty.
     */
    public Rule() {
    }

    public Rule(String searchPath, String id, boolean isCustomRule, String ruleLogicExpression, String regexLogic) {
        super();
        this.ruleLogicExpression = ruleLogicExpression;
        this.isCustomRule = isCustomRule;
        this.regexLogic = regexLogic;
        // An empty or blank path becomes "/", so this constructor always creates at least one
        // search target.
        searchPath = searchPath.trim();
        if (StringUtils.isEmpty(searchPath)) {
            searchPath = "/";
        }
        String[] searchPaths = searchPath.split("\\|");
        for (String searchTarget : searchPaths) {
            searchTargetList.add(new SearchTarget(searchTarget));
        }
        this.id = id;
    }

    /**
     * Entries are not trimmed, so "os, db" stores " db" with a leading space; this constructor
     * leaves search targets empty.
     */
    public Rule(String sourceType, String id) {
        super();
        String[] sts = sourceType.split(",");
        for (String st : sts) {
            sourceTypeList.add(st);
        }
        this.id = id;
    }

    /**
     * @param matchCommand 匹配命令
     */
    public void addMatchCommand(MatchCommand matchCommand) {
        // Commands are appended in call order and duplicates are kept.
        matchCommandList.add(matchCommand);
    }

    /**
     * @param objectCommand object命令
     */
    public void addObjectCommand(ObjectCommand objectCommand) {
        objectCommandList.add(objectCommand);
    }

    public int getRuleType() {
        return ruleType;
    }

    public void setRuleType(int ruleType) {
        this.ruleType = ruleType;
    }

    public List<String> getExpreList() {
        return expreList;
    }

    public void setExpreList(List<String> expreList) {
        this.expreList = expreList;
    }


    /**
     * @param diagnoseCommand 诊断命令
     */
    public void addDiagnoseCommand(DiagnoseCommand diagnoseCommand) {
        // Delegates to the DiagnoseCommands group created with the rule, so the group is never
        // null.
        diagnoseCommands.addDiagnoseCommand(diagnoseCommand);
    }

    public String getId() {
        return id;
    }

    public List<String> getSourceTypeList() {
        return sourceTypeList;
    }

    public List<SearchTarget> getSearchTargetList() {
        return searchTargetList;
    }

    public List<MatchCommand> getMatchCommandList() {
        return matchCommandList;
    }

    public List<ObjectCommand> getObjectCommandList() {
        return objectCommandList;
    }


    public DiagnoseCommands getDiagnoseCommands() {
        return diagnoseCommands;
    }


    public boolean isCustomRule() {
        return isCustomRule;
    }


    public String getRuleLogicExpression() {
        return ruleLogicExpression;
    }

    public String getRegexLogic() {
        return regexLogic;
    }

    public boolean isStats() {
        return isStats;
    }

    public void setStats(boolean hasStats) {
        isStats = hasStats;
    }

    public String getStatsFilterExpression() {
        return statsFilterExpression;
    }

    public void setStatsFilterExpression(String statsFilterExpression) {
        this.statsFilterExpression = statsFilterExpression;
    }

    public String getStatsGroupExpression() {
        return statsGroupExpression;
    }

    public void setStatsGroupExpression(String statsGroupExpression) {
        this.statsGroupExpression = statsGroupExpression;
    }

    public String getAxeDiagnoseCommand() {
        return axeDiagnoseCommand;
    }

    public void setAxeDiagnoseCommand(String axeDiagnoseCommand) {
        this.axeDiagnoseCommand = axeDiagnoseCommand;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        // Comparing getClass rather than instanceof makes a subclass instance unequal to a Rule
        // with the same id.
        if (getClass() != obj.getClass()) {
            return false;
        }
        Rule other = (Rule) obj;
        // Two rules whose ids are both null count as equal.
        if (id == null) {
            if (other.id != null) {
                return false;
            }
        } else if (!id.equals(other.id)) {
            return false;
        }
        return true;
    }

    @Override
    public String toString() {
        return "Rule [sourceTypeList=" + sourceTypeList + ", id=" + id + "]";
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        // Hashes id alone, e.g. 31 * 1 + id.hashCode(), which keeps it consistent with equals.
        result = prime * result + ((id == null) ? 0 : id.hashCode());
        return result;
    }

    /**
     * One entry of a rule's search path, held in normalized form together with the Wildcard built
     * from it.
     */
    public static class SearchTarget implements Serializable {

        /**
         * Serialized version identifier
         */
        private static final long serialVersionUID = 1L;

        private static final Pattern SEPARATOR_PATTERN = Pattern.compile("/");

        private String searchTarget;

        private Wildcard wildcard;

        private boolean isMatchDir;

        public SearchTarget(String searchTarget) {
            // Normalizes separators and case, e.g. "Log\Sys*.TXT" becomes "log/sys*.txt"; isMatch
            // does not normalize its argument, so content is compared as given.
            searchTarget = searchTarget.replace('\\', '/').toLowerCase(Locale.ENGLISH);
            this.searchTarget = searchTarget;
            // Computed once by testing the normalized target against the single '/' pattern with
            // MatcherUtils.isMatch.
            this.isMatchDir = MatcherUtils.isMatch(searchTarget, SEPARATOR_PATTERN);
            // A null operator keeps Wildcard's default IN.
            this.wildcard = new Wildcard(searchTarget, null);
        }

        public boolean isMatch(String content) {
            return this.wildcard.isMatch(content);
        }

        public boolean isMatchDir() {
            return isMatchDir;
        }

        public String getSearchTarget() {
            return searchTarget;
        }

    }
    
    /**
     * The group and filter expressions are passed to StatsPipeFilter as they are, so either may be
     * null if never set.
     */
    public Vector<RecordInfo> getStatsPipeFilter(Vector<RecordInfo> vector) {
    	Vector<RecordInfo> recordResultList = null;
        try {
			StatsPipeFilter statsPipeFilter = new StatsPipeFilter(
					this.getStatsGroupExpression(), this.getStatsFilterExpression(), vector);
			recordResultList = statsPipeFilter.exec();
			
		} catch (Exception e) {
			log.error("start StatsPipeFilter failed,rule:"
					+ this.getId() + ",Exception:"
					+ e.getMessage());
			// Any exception, from construction or from exec, returns the unfiltered input vector,
			// so the caller still gets the original records.
			recordResultList = vector;
		}
    	return recordResultList;
	}
}
