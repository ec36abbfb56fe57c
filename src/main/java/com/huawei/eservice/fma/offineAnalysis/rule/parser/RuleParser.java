/*
 * Loads rule definitions from every .xml file under the rules folder of the configuration
 * directory, walking subfolders recursively, and adds each parsed Rule to the device type's rule
 * cache. For each <Rule> element it builds either a custom or a default rule, then fills in match,
 * fault-object and diagnose commands by looking up a parser for each child tag name. A custom
 * rule's logic expression is split into tokens by a regex and turned into a postfix (reverse
 * Polish) list by a shunting-yard pass over a shared output list and operator stack. A <Rule> that
 * fails is logged by id and skipped, and the others still load.
 */
package com.huawei.eservice.fma.offineAnalysis.rule.parser;

import com.huawei.eservice.fma.offineAnalysis.exception.IllegalCommandException;
import com.huawei.eservice.fma.offineAnalysis.exception.RuleParseException;
import com.huawei.eservice.fma.offineAnalysis.rule.DeviceType;
import com.huawei.eservice.fma.offineAnalysis.rule.cache.DateMatcherCache;
import com.huawei.eservice.fma.offineAnalysis.rule.model.Rule;
import com.huawei.eservice.fma.offineAnalysis.rule.model.RuleType;
import com.huawei.eservice.fma.offineAnalysis.rule.operator.HexadecimalJudge;
import com.huawei.eservice.fma.offineAnalysis.rule.operator.OperatorEnum;
import com.huawei.eservice.fma.offineAnalysis.utils.StringUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.Stack;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.dom4j.Document;
import org.dom4j.Element;

public class RuleParser extends Dom4jParser {
    private static final Logger log = LogManager.getLogger(RuleParser.class);

    public static void parse(File confDir, DeviceType storageDeviceType) {
        File ruleRootDir = new File(confDir, "rules");
        parse01(ruleRootDir, storageDeviceType);
    }

    private static void parse01(File ruleRootDir, DeviceType storageDeviceType) {
        // listFiles returns null when the path is not a readable directory, so a missing rules
        // folder yields no rules rather than an error; its entry order is not guaranteed.
        File[] files = ruleRootDir.listFiles();
        if (files != null) {
            for (File file : files) {
                if (file.isDirectory()) {
                    parse01(file, storageDeviceType);
                } else if (file.getName().toLowerCase(Locale.ENGLISH).endsWith(".xml")) {
                    parseRuleFile(file, storageDeviceType);
                }
            }
        }
    }

    private static void parseRuleFile(File xmlFile, DeviceType storageDeviceType) {
        Document doc = getDocument(xmlFile);
        Element rootEl = doc.getRootElement();
        List<Element> ruleElList = getElementList(rootEl, "Rule");

        Rule rule = null;
        for (Element ruleEl : ruleElList) {
            try {
                // attribute() returns null when sourceType is absent, so a NullPointerException is
                // thrown here and the catch below skips the rule.
                String sourceType = ruleEl.attribute("sourceType").getValue();
                int ruleType = RuleType.DEFAULT.getValue();
                boolean isCustomRule = sourceType.startsWith("custom_rule");
                if (isCustomRule) {
                    // A custom source type ends in a numeric rule type after the last underscore:
                    // 'custom_rule_3' gives index 11, ruleType 3 and sourceType 'custom_rule'. A
                    // bare 'custom_rule' leaves the suffix 'rule', whose parseInt throws, so the
                    // rule is skipped.
                    int index = sourceType.lastIndexOf("_");
                    ruleType = Integer.parseInt(sourceType.substring(index + 1));
                    sourceType = sourceType.substring(0, index);
                }
                if (isCustomRule) {
                    checkSearchTarget(ruleEl);
                    // A custom rule is keyed by searchTarget instead of sourceType and also keeps
                    // the raw logic and regex-logic strings.
                    rule = new Rule(ruleEl.attributeValue("searchTarget"), ruleEl.attributeValue("id"), isCustomRule,
                            ruleEl.attributeValue("ruleLogicExpression"), ruleEl.attributeValue("regexLogic"));
                    setRuleExpreList(rule, ruleEl);
                    setRuleExpression(rule, ruleEl);
                    if (ruleEl.attributeValue("axeDiagnoseCommand") != null) {
                        rule.setAxeDiagnoseCommand(ruleEl.attributeValue("axeDiagnoseCommand"));
                    }
                } else {
                    rule = new Rule(sourceType, ruleEl.attributeValue("id"));
                }
                rule.setRuleType(ruleType);

                // 校验所有的match命令
                parseMatchCommand(ruleEl, rule, storageDeviceType.getDateMatcherCache());
                // 校验所有的对象
                parseObjectCommand(ruleEl, rule);
                // 校验所有的诊断命令
                parseDiagnoseCommand(ruleEl, rule, storageDeviceType);

                // This is reached only when all three command sections parse, so a rule with any
                // bad command never enters the cache.
                storageDeviceType.getRuleCache().add(rule);
            } catch (Exception e) {
                // Any exception is caught per rule so that the remaining <Rule> elements still
                // load; only the id is logged.
                log.error("init rule error : " + ruleEl.attributeValue("id"));
            }
        }
    }

    private static void setRuleExpression(Rule rule, Element ruleEl) {
        // Either expression alone marks the rule as statistical, and each one is stored only when
        // it is non-empty.
        if (!StringUtils.isEmpty(ruleEl.attributeValue("statsFilterExpression"))
                || !StringUtils.isEmpty(ruleEl.attributeValue("statsGroupExpression"))) {
            rule.setStats(true);
            if (!StringUtils.isEmpty(ruleEl.attributeValue("statsFilterExpression"))) {
                rule.setStatsFilterExpression(ruleEl.attributeValue("statsFilterExpression"));
            }
            if (!StringUtils.isEmpty(ruleEl.attributeValue("statsGroupExpression"))) {
                rule.setStatsGroupExpression(ruleEl.attributeValue("statsGroupExpression"));
            }
        }
    }

    private static void setRuleExpreList(Rule rule, Element ruleEl) {
        if (!StringUtils.isEmpty(ruleEl.attributeValue("ruleLogicExpression"))) {
            rule.setExpreList(getExpreList(ruleEl.attributeValue("ruleLogicExpression")));
        }
    }

    private static void checkSearchTarget(Element ruleEl) {
        String searchTarget = ruleEl.attributeValue("searchTarget");
        if (searchTarget == null) {
            throw new RuleParseException("No searchTarget attr found in custom rule: " + ruleEl.attributeValue("id"));
        }
    }

    private static void parseDiagnoseCommand(Element ruleEl, Rule rule, DeviceType storageDeviceType) {
        // <DiagnoseCommands> is optional, but when present it must have at least one child; its
        // optional logic attribute replaces the rule's diagnose logic.
        Element diagnoseCommandsEl = ruleEl.element("DiagnoseCommands");
        if (diagnoseCommandsEl != null) {
            List<Element> diagnoseCommandElList = getElementList(diagnoseCommandsEl);
            if (diagnoseCommandElList.isEmpty()) { // 如果<DiagnoseCommands>标签下的子标签为空
                throw new RuleParseException("Can't find the sub command tag in the tag <DiagnoseCommands>, ruleId:"
                        + rule.getId());
            }
            String logic = diagnoseCommandsEl.attributeValue("logic");
            if (logic != null) {
                rule.getDiagnoseCommands().setLogic(logic);
            }
            for (Element diagnoseCommandEl : diagnoseCommandElList) {
                // Each child tag name selects a parser from DiagnoseCommandParserMap, and an
                // unknown name fails the whole rule.
                DiagnoseCommandParser parser = DiagnoseCommandParserMap.get(diagnoseCommandEl.getName());
                if (parser == null) {
                    throw new IllegalCommandException("Illegal Command tag name in <DiagnoseCommands>:"
                            + diagnoseCommandEl.getName());
                }
                rule.addDiagnoseCommand(parser.parse(diagnoseCommandEl, storageDeviceType));
            }
        }
    }

    private static void parseObjectCommand(Element ruleEl, Rule rule) {
        // This follows the same pattern as diagnose commands: the section is optional, must be
        // non-empty when present, and each child is resolved through ObjectCommandParserMap.
        Element faultObjectCommandsEl = ruleEl.element("FaultObjectCommands");
        if (faultObjectCommandsEl != null) {
            List<Element> faultObjectCommandElList = getElementList(faultObjectCommandsEl);
            if (faultObjectCommandElList.isEmpty()) { // 如果<FaultObjectCommands>标签下的子标签为空
                throw new RuleParseException("Can't find the sub command tag in the tag <FaultObjectCommands>, ruleId:"
                        + rule.getId());
            }
            for (Element faultObjectCommandEl : faultObjectCommandElList) {
                ObjectCommandParser parser = ObjectCommandParserMap.get(faultObjectCommandEl.getName());
                if (parser == null) {
                    throw new IllegalCommandException("Illegal Command tag name in <FaultObjectCommands>:"
                            + faultObjectCommandEl.getName());
                }
                rule.addObjectCommand(parser.parse(faultObjectCommandEl));
            }
        }
    }

    private static void parseMatchCommand(Element ruleEl, Rule rule, DateMatcherCache cache) {
        Element matchCommandsEl = ruleEl.element("MatchCommands");
        if (matchCommandsEl == null) { // MatchCommands 标签为必选标签
            throw new RuleParseException("MatchCommands tag not found in rule config tag, ruleId:" + rule.getId());
        }

        List<Element> matchCommandElList = getElementList(matchCommandsEl);
        if (matchCommandElList.isEmpty()) { // 如果<MatchCommands>标签下的子标签为空
            throw new RuleParseException("Can't find the sub command tag in the tag <MatchCommands>, ruleId:"
                    + rule.getId());
        }
        for (Element matchCommandEl : matchCommandElList) { // 解析<MatchCommands>子标签
            MatchCommandParser parser = MatchCommandParserMap.get(matchCommandEl.getName());
            if (parser == null) { // 未知标签
                throw new IllegalCommandException("Illegal Command tag name in <MatchCommands>:"
                        + matchCommandEl.getName());
            }
            // Match parsers also receive the DateMatcherCache that is passed down from the device
            // type.
            rule.addMatchCommand(parser.parse(matchCommandEl, cache));
        }
    }

    /**
     * 解析规则中的逻辑表达式，转换成逆波兰表达式
     *
     * @param logicExpression 规则中的逻辑表达式
     * @return 逆波兰表达式
     */
    private static List<String> getExpreList(String logicExpression) {
        String logicExpre = logicExpression.trim(); // 去掉空格
        // 拼接正则表达式
        StringBuffer pt = new StringBuffer("(");
        // 数字，字母
        pt.append("[\\w@#$||&.]+");
        // 操作符
        pt.append("|!(?!=)|>=|==|!=|<=|\\+");
        // 负号数字
        pt.append("|(?<![a-z0-9^[and,or]])-[0-9]+\\.?\\w*");
        // 正则表达式得减号
        pt.append("|(?<=[ a-z0-9^[and,or]])-(?=[ a-z0-9^[and,or]])");
        // 特殊字符
        pt.append("|[*/>%<\\(\\)]");
        // A quoted string becomes one token with its quotes. The lazy '+?' on the outer group
        // makes each find stop after one alternative, so every match is a single token and
        // whitespace between tokens is skipped.
        pt.append("|\"[^\"]*\")+?");
        // The class [a-z0-9^[and,or]] is a union of lowercase letters, digits, '^' and ','. In 'x
        // > -5' the '-' follows a space and yields the token '-5', while in 'a-5' it follows 'a'
        // and becomes a separate minus between 'a' and '5'.
        Pattern compile = Pattern.compile(pt.toString());
        Matcher matcher = compile.matcher(logicExpre.trim());

        List<String> list = new ArrayList<>();
        while (matcher.find()) {
            list.add(matcher.group());
        }
        Set<String> logicRuleIdSet = new HashSet<>();
        return convertToReversePolish(list, logicRuleIdSet);
    }

    private static List<String> convertToReversePolish(List<String> elements, Set<String> logicRuleIdSet) {
        List<String> dList = new ArrayList<>();// 逆波兰队列
        Stack<String> opStack = new Stack<>(); // 操作符列表
        // 总体计算出队列
        for (String element : elements) {
            // 处理是否为数值
            if (!OperatorEnum.isOperator(element)) {
                // An operand that HexadecimalJudge recognizes as hex is replaced by its converted
                // value; if the conversion throws, the original text is kept and the error is
                // logged.
                HexadecimalJudge hex = new HexadecimalJudge(element);
                if (hex.isHexadecimalJudge()) {
                    try {
                        element = hex.hextoLong();
                    } catch (Exception e) {
                        log.error(element + "hex to Long is error" + e);
                    }

                }
                logicRuleIdSet.add(element);
                dList.add(element);
            } else if (OperatorEnum.isOperator(element)) {
                opstack(element, dList, opStack);
            }
        }
        // Operators still on the stack after the last token are appended in pop order, most
        // recently pushed first.
        while (!opStack.empty()) {
            dList.add(opStack.pop());
        }
        return dList;
    }

    /**
     * This is one shunting-yard step: it decides whether op is pushed or whether stacked operators
     * must first move to the output.
     */
    private static void opstack(String op, List<String> dList, Stack<String> opStack) {
        if (opStack.empty() && !OperatorEnum.RIGHT_BRACKETS.getOp().equals(op)) {
            opStack.push(op);
            // 左括号直接入栈
        } else if (OperatorEnum.LEFT_BRACKETS.getOp().equals(op)) {
            opStack.push(op);
        } else if (OperatorEnum.RIGHT_BRACKETS.getOp().equals(op)) {
            String temp = null;
            // Pops into the output until the matching '(' is reached and dropped; with no '(' on
            // the stack, Stack.pop throws EmptyStackException and parseRuleFile skips the rule.
            while (!OperatorEnum.LEFT_BRACKETS.getOp().equals((temp = opStack.pop()))) {
                dList.add(temp);
            }
        } else if (OperatorEnum.LEFT_BRACKETS.getOp().equals(opStack.peek())) {
            opStack.push(op);
        } else if (comparePriority(op, opStack.peek())) {
            opStack.push(op);
        } else {
            addDlist(op, dList, opStack);
        }
    }

    private static void addDlist(String op, List<String> dList, Stack<String> opStack) {
        // 如果op的优先级不高于栈顶操作符，栈顶操作符出栈入队
        if (!comparePriority(op, opStack.peek())) {
            dList.add(opStack.pop());
            opstack(op, dList, opStack);
        }
    }

    private static boolean comparePriority(String op1, String op2) {
        return OperatorEnum.getLevel(op1) > OperatorEnum.getLevel(op2);
    }
}
