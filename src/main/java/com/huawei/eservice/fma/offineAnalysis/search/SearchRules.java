/*
 * Sorts the rules referenced by a list of causes into the groups the search steps consume. The
 * constructor first gathers and classifies the rules, then indexes the config-type rules by search
 * target; this order matters because the index reads the list the first step fills. The getters
 * return the live collections held in the fields.
 */
package com.huawei.eservice.fma.offineAnalysis.search;

import com.huawei.eservice.fma.offineAnalysis.rule.model.Cause;
import com.huawei.eservice.fma.offineAnalysis.rule.model.Rule;
import com.huawei.eservice.fma.offineAnalysis.rule.model.RuleType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

// Step Four
public class SearchRules {
    private static final Logger log = LogManager.getLogger(SearchRules.class);
    private Map<String, List<Rule>> ruleListMap = new HashMap<String, List<Rule>>();
    private Map<String, List<Rule>> structureRuleListMap = new HashMap<String, List<Rule>>();
    private List<Rule> customRuleList = new ArrayList<Rule>();
    private List<Rule> structureRuleList = new ArrayList<Rule>();

    public SearchRules(List<Cause> causeList) {
        long searchStart = System.currentTimeMillis();
        findRulesToBeSearched(causeList);
        initStructureRuleListMap();
        log.info("-----step Four------DataSource classify (35--40)---3---For SearchRules ---spending time(ms): "
                + (System.currentTimeMillis() - searchStart));
    }

    public Map<String, List<Rule>> getStructureRuleListMap() {
        return structureRuleListMap;
    }

    public Map<String, List<Rule>> getRuleListMap() {
        return this.ruleListMap;
    }

    public List<Rule> getCustomRuleList() {
        return customRuleList;
    }

    public List<Rule> getStructureRuleList() {
        return structureRuleList;
    }

    /**
     * Merging every cause's rule map into one map means a rule shared by several causes is
     * classified once; when two causes use the same key, the later cause's rule wins. Rules that
     * are neither custom nor config are indexed by source type.
     */
    private void findRulesToBeSearched(List<Cause> causeList) {
        Map<String, Rule> ruleMap = new HashMap<String, Rule>();
        for (Cause cause : causeList) {
            ruleMap.putAll(cause.getLogicExpression().getRuleMap());
        }
        for (Map.Entry<String, Rule> e : ruleMap.entrySet()) {
            Rule rule = e.getValue();
            if (RuleType.CUSTOM.getValue() == rule.getRuleType()) {
                customRuleList.add(rule);
            } else if (RuleType.CONFIG.getValue() == rule.getRuleType()) {
                this.structureRuleList.add(rule);
            } else {
                setRuleListMap(rule);
            }
        }
    }

    /**
     * A rule listing two source types is added to both lists, so one Rule object can sit under
     * several keys; an empty source type list leaves it unindexed.
     */
    private void setRuleListMap(Rule rule) {
        List<String> stList = rule.getSourceTypeList();

        for (String sourceType : stList) {
            List<Rule> ruleList = ruleListMap.get(sourceType);
            if (ruleList == null) {
                ruleList = new ArrayList<>();
                ruleListMap.put(sourceType, ruleList);

            }
            ruleList.add(rule);
        }
    }

    /**
     * Keys use only the first search target, upper-cased with the English locale so "disk" and
     * "Disk" share a list whatever the default locale; each config rule needs at least one search
     * target.
     */
    private void initStructureRuleListMap() {
        for (Rule rule : this.structureRuleList) {
            String className = ((Rule.SearchTarget) rule.getSearchTargetList().get(0)).getSearchTarget()
                    .toUpperCase(Locale.ENGLISH);
            List<Rule> ruleList = structureRuleListMap.get(className);
            if (ruleList == null) {
                ruleList = new ArrayList<>();
                structureRuleListMap.put(className, ruleList);
            }
            ruleList.add(rule);
        }

    }
}
