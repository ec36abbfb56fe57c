package com.huawei.eservice.fma.offineAnalysis.rule.expression;

import com.huawei.eservice.fma.offineAnalysis.diagnose.CauseMatchResult;
import com.huawei.eservice.fma.offineAnalysis.diagnose.RecordInfo;
import com.huawei.eservice.fma.offineAnalysis.rule.cache.ResultCache;
import com.huawei.eservice.fma.offineAnalysis.rule.cache.RuleCache;
import com.huawei.eservice.fma.offineAnalysis.rule.expression.templet.LogicElement;
import com.huawei.eservice.fma.offineAnalysis.rule.expression.templet.OperatorElement;
import com.huawei.eservice.fma.offineAnalysis.rule.model.Rule;
import com.huawei.eservice.fma.offineAnalysis.rule.operand.BooleanOperand;
import com.huawei.eservice.fma.offineAnalysis.rule.operand.Element;
import com.huawei.eservice.fma.offineAnalysis.rule.operand.ErrorOperand;
import com.huawei.eservice.fma.offineAnalysis.rule.operand.Operand;
import com.huawei.eservice.fma.offineAnalysis.rule.operand.RegVariableOperand;
import com.huawei.eservice.fma.offineAnalysis.rule.operand.RuleOperand;
import com.huawei.eservice.fma.offineAnalysis.rule.operator.Operator;
import com.huawei.eservice.fma.offineAnalysis.rule.operator.OperatorEnum;
import com.huawei.eservice.fma.offineAnalysis.utils.ExpressionUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Stack;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Rule logic expression object.
 *
 */
public class LogicExpressionEnhanced implements Serializable {
	/**
	 * Log.
	 */
	private static final Logger log = LogManager.getLogger(LogicExpressionEnhanced.class);

	/**
	 * Serial number.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Priority level 0: and, or.
	 */
	private static final int LEVEL_ZERO = 0;

	/**
	 * Priority level 1: comparison operators.
	 */
	private static final int LEVEL_ONE = 1;

	/**
	 * Priority level 2: + and -.
	 */
	private static final int LEVEL_TWO = 2;

	/**
	 * Priority level 3: *, / and %.
	 */
	private static final int LEVEL_THREE = 3;

	/**
	 * Priority level 4: !.
	 */
	private static final int LEVEL_FOUR = 4;

	/**
	 * Priority level 5: parentheses.
	 */
	private static final int LEVEL_FIVE = 5;

	/**
	 * list of all operation
	 */
	private static List<String> allOpList = new ArrayList<String>();

	/**
	 * list of Compare operation
	 */
	private static List<String> compareOpList = new ArrayList<String>();

	/**
	 * list of logic operation
	 */
	private static List<String> logicOpList = new ArrayList<String>();

	/**
	 * list of math operation
	 */
	private static List<String> mathOpList = new ArrayList<String>();

	/**
	 * Logic elements whose rules are collected by getRuleMap.
	 */
	private Stack<OperatorElement> postfixStack = new Stack<OperatorElement>();

	static {
		// Level=0
		allOpList.add("and");
		allOpList.add("or");
		// Level=2
		allOpList.add("+");
		allOpList.add("-");
		// Level=3
		allOpList.add("*");
		allOpList.add("/");
		allOpList.add("%");
		// Level=1, except "!" which is level 4
		allOpList.add(">");
		allOpList.add("<");
		allOpList.add(">=");
		allOpList.add("<=");
		allOpList.add("==");
		allOpList.add("!=");
		allOpList.add("!");

		compareOpList.add(">");
		compareOpList.add(">=");
		compareOpList.add("<");
		compareOpList.add("<=");
		compareOpList.add("==");
		compareOpList.add("!=");

		logicOpList.add(">");
		logicOpList.add(">=");
		logicOpList.add("<");
		logicOpList.add("<=");
		logicOpList.add("==");
		logicOpList.add("!=");
		logicOpList.add("and");
		logicOpList.add("or");

		mathOpList.add("+");
		mathOpList.add("-");
		mathOpList.add("*");
		mathOpList.add("/");
		mathOpList.add("%");
	}

	/**
	 * Mark complete.
	 */
	private boolean complete = false;

	/**
	 * Result list.
	 */
	private List<String> dListNew = null;

	/**
	 * Cached results.
	 */
	private transient ResultCache resultCacheNew = null;

	/**
	 * Rule cache.
	 */
	private RuleCache ruleCacheNew = null;

	/**
	 * Post fix.
	 */
	private Stack<OperatorElement> postfixNew = null;

	/**
	 * Task id.
	 */
	private String taskId = null;

	/**
	 * Expression that used to represent the relationship between several rules.
	 */
	private String logicExpression;

	/**
	 * Get the rule list for judging.
	 *
	 * @return Map of rule id and rule
	 */
	public Map<String, Rule> getRuleMap() {
		Map<String, Rule> ruleMap = new HashMap<String, Rule>();
		for (OperatorElement operatorElement : postfixStack) {
			if (operatorElement instanceof LogicElement) {
				List<Rule> ruleList = ((LogicElement) operatorElement).getRuleList();
				if (ruleList != null) {
					for (Rule rule : ruleList) {
						// A rule named by several elements is kept once, with the last put
						// winning.
						ruleMap.put(rule.getId(), rule);
					}
				}
			}
		}
		return ruleMap;
	}

	/**
	 * Rule logic expression execution.
	 *
	 * @param dList Result list
	 * @param resultCache Cached results
	 * @param ruleCache Rule cache
	 * @param postfix Post fix list
	 * @param expression Expression string 
	 */
	public void exec(List<String> dList, ResultCache resultCache, RuleCache ruleCache,
		Stack<OperatorElement> postfix, String expression) {

		// Stored in fields because the recursive evaluation helpers read them instead of taking
		// parameters.
		complete = false;
		dListNew = dList;
		resultCacheNew = resultCache;
		ruleCacheNew = ruleCache;
		postfixNew = postfix;
		taskId = resultCache.getTaskId();
		logicExpression = expression;

		CauseMatchResult matchResult = new CauseMatchResult(logicExpression);
		resultCache.setMatchResult(matchResult);
		List<List<Map<String, String>>> all = combinationResult(resultCache, ruleCache, postfix);
		// With no record lists, nothing is evaluated and the match result stored above stays as
		// created.
		if (null == all || all.isEmpty()) {
			return;
		} else {
			int total = 1;
			for (List<Map<String, String>> e : all) {
				total = total * e.size();
			}

			List<Map<String, String>> firstRule = all.get(0);
			Map<String, String> combinationRecord = new HashMap<String, String>();
			// A rule with an empty record list makes the product empty, so no combination is
			// evaluated.
			recurseExeCombinations(all, firstRule, combinationRecord, 0);
		}
	}

	/**
	 * Recursively walk all combinations of rule records.
	 *
	 * @param all All lists
	 * @param ruleVariableRecordList Rule variable record list
	 * @param combinationRecord Combination record object
	 * @param index Index number 
	 */
	private void recurseExeCombinations(List<List<Map<String, String>>> all,
		List<Map<String, String>> ruleVariableRecordList, Map<String, String> combinationRecord, int index) {
		// Depth-first walk over the cartesian product of the per-rule record lists. Level index
		// picks one record of rule index, and the last level evaluates. Example: 2 records for one
		// rule and 3 for another give up to 6 evaluations, stopping at the first true result or
		// the first exception.
		for (int i = 0; i < all.size(); i++) {
			if (i == index) {
				for (Map<String, String> ruleVariableRecord : ruleVariableRecordList) {
					if (complete) {
						break;
					}
					// Keys carry the rule id prefix, so this overwrites only the same rule's
					// values from the previous iteration.
					combinationRecord.putAll(ruleVariableRecord);
					if (i < all.size() - 1) {
						recurseExeCombinations(all, all.get(i + 1), combinationRecord, i + 1);
					} else if (i == all.size() - 1) {
						performCalculations(combinationRecord);
					}
				}
			}
		}
	}

	/**
	 * Evaluate the expression for one combination of records.
	 *
	 * @param combinationRecord Combination record object
	 */
	private void performCalculations(Map<String, String> combinationRecord) {
		try {
			Map<String, String> map = combinationRecord;
			if (map.size() > 0) {
				Stack<Element> calculateStack = new Stack<Element>();
				setCalculateStack(map, calculateStack);
				checkCalculateStack(combinationRecord, map, calculateStack);
			}
		} catch (Exception e) {
			log.error(taskId + "Logical expression calculation exception" + e.getMessage() + "   taskID: " + taskId + "logicExpression："
				+ logicExpression + " result：" + combinationRecord);
			// Any exception ends the whole search; the remaining combinations are not tried.
			complete = true;
		}
	}

	/**
	 * Check the calculate stack
	 *
	 * @param combinationRecord Combination record object
	 * @param map Map rule id and combination
	 * @param calculateStack Calculate stack object
	 */
	private void checkCalculateStack(Map<String, String> combinationRecord, Map<String, String> map,
		Stack<Element> calculateStack) {
		// Only a single BooleanOperand left on the stack counts. An empty stack throws here, which
		// performCalculations handles.
		Operand result = (Operand) calculateStack.pop();
		if (calculateStack.size() == 0 && result instanceof BooleanOperand) {
			handlerCalculateStack(map, result);
		} else {
			log.error("Logical expression calculation is abnormal, calculation result is not true or false taskID: " + taskId + "logicExpression："
				+ logicExpression + " result：" + combinationRecord);
		}
	}

	/**
	 * Handle the calculate stack
	 *
	 * @param map Map rule id and combination
	 * @param result Result object
	 */
	private void handlerCalculateStack(Map<String, String> map, Operand result) {
		boolean isSuccess = ((BooleanOperand) result).isValue();
		if (isSuccess) {
			CauseMatchResult matchResult = resultCacheNew.getMatchResult();
			matchResult.setMatch(true);
			resultCacheNew.setMatchResult(matchResult);
			setMatchRecord(map, resultCacheNew, ruleCacheNew, postfixNew);
			// The first combination that evaluates to true is recorded and stops the search.
			complete = true;
		}
	}

	/**
	 * Set the calculate stack
	 *
	 * @param map Map rule id and combination
	 * @param calculateStack Calculate stack object
	 */
	private void setCalculateStack(Map<String, String> map, Stack<Element> calculateStack) {
		for (int k = 0; k < dListNew.size(); k++) {
			String element = dListNew.get(k);
			if (!isOperate(element)) {
				calculateStack.add(ExpressionUtil.value2Element(element));
			} else {
				calculate(resultCacheNew, ruleCacheNew, map, calculateStack, element);
			}
		}
	}

	/**
	 * Calculate the operation
	 *
	 * @param resultCache Cached results
	 * @param ruleCache Rule cache
	 * @param map Map rule id and combination
	 * @param calculateStack Calculate stack object
	 * @param element Element string
	 */
	private void calculate(ResultCache resultCache, RuleCache ruleCache, Map<String, String> map,
		Stack<Element> calculateStack, String element) {
		Operator operator = OperatorEnum.convert2Operator(element);
		// The top of the stack is the right operand: for postfix a b - the call is operate(a, b).
		Operand top = (Operand) calculateStack.pop();
		Operand operand = null;
		// Rule operands are run now and variable operands read the current combination, so values
		// follow each combination.
		top = setTop(resultCache, ruleCache, map, top);
		if ("!".equals(element)) {
			// A non-boolean operand gives null, which is pushed as is.
			operand = setOperand(top, operand);
		} else {
			Operand secondTop = (Operand) calculateStack.pop();
			secondTop = setTop(resultCache, ruleCache, map, secondTop);
			if (null == operator) {
				log.error("The operator is not support,operator : " + element);
				// Nothing is pushed for an unsupported operator, and both operands are already
				// consumed.
				return;
			}
			operand = setOperandInfo(element, operator, top, secondTop);
		}
		calculateStack.add(operand);
	}

	/**
	 * Set current Operand info
	 *
	 * @param element Element string
	 * @param operator Operator object
	 * @param top Top
	 * @param secondTop Second top
	 * @return set Operand info
	 */
	private Operand setOperandInfo(String element, Operator operator, Operand top, Operand secondTop) {
		Operand operand;
		try {
			operand = operator.operate(secondTop, top);
		} catch (Exception e) {
			// An operator failure becomes an ErrorOperand, so this combination finishes evaluating
			// instead of throwing.
			operand = new ErrorOperand();
			log.error("there have some error in calculate rule logic expression, operator : " + element + " , left value : " + secondTop + ", right value : "
				+ top);
		}
		return operand;
	}

	/**
	 * Set the Operand info
	 *
	 * @param top Top
	 * @param operand Operand object
	 * @return set Operand info
	 */
	private Operand setOperand(Operand top, Operand operand) {
		if (top instanceof BooleanOperand) {
			operand = nonComputing(top);
		} else {
			log.error("Non-Boolean parameters cannot participate in NOT operations.");
			return null;
		}
		return operand;
	}

	/**
	 * Set the current Top info
	 *
	 * @param resultCache Cached results
	 * @param ruleCache Rule cache
	 * @param map Map rule id and combination 
	 * @param top Top
	 * @return top info
	 */
	private Operand setTop(ResultCache resultCache, RuleCache ruleCache, Map<String, String> map, Operand top) {
		if (top instanceof RuleOperand) {
			top = ((RuleOperand) top).exec(ruleCache, resultCache);
		} else if (top instanceof RegVariableOperand) {
			((RegVariableOperand) top).setCombination(map);
			top = ((RegVariableOperand) top).value();
		}
		return top;
	}

	/**
	 * Not Computing
	 *
	 * @param top Top
	 * @return BooleanOperand object
	 */
	private Operand nonComputing(Operand top) {
		boolean op = ((BooleanOperand) top).isValue();
		if (op) {
			op = false;
		} else {
			op = true;
		}
		return new BooleanOperand(op);
	}

	/**
	 * set match record
	 *
	 * @param combination Matched combination of rule record values
	 * @param resultCache Cached results
	 * @param ruleCache Rule cache
	 * @param postfix Post fix
	 */
	private void setMatchRecord(Map<String, String> combination, ResultCache resultCache, RuleCache ruleCache,
		Stack<OperatorElement> postfix) {
		Map<String, Vector<RecordInfo>> map = new HashMap<>();
		for (int i = 0; i < postfix.size(); i++) {
			OperatorElement element = postfix.get(i);
			List<Rule> ruleList = ((LogicElement) element).getRuleList();
			if (!isNullOrEmpty(ruleList)) {
				String ruleId = ruleList.get(0).getId();
				Rule rule = ruleCache.getRule(ruleId);
				Vector<RecordInfo> vector = resultCache.getRecordResultList(rule);
				if (vector != null) {
					Vector<RecordInfo> record = new Vector<>();
					for (int j = 0; j < vector.size(); j++) {

						String file = combination.get(ruleId + ".file");
						String line = combination.get(ruleId + ".line");
						// Takes the first record whose file and line both equal the matched
						// combination's values; line is compared as text. A rule with no such
						// record gets an empty list.
						if (checkFile(vector, j, file, line)) {
							record.add(vector.get(j));
							break;
						}
					}
					map.put(ruleId, record);
				}
			}
		}
		// Replaces the earlier record map as a whole rather than merging into it.
		resultCache.getMatchResult().getRecordInfoMap().clear();
		resultCache.getMatchResult().getRecordInfoMap().putAll(map);
	}

	/**
	 * Check the file
	 *
	 * @param vector RecordInfo
	 * @param j index
	 * @param file File
	 * @param line Line
	 * @return true or false
	 */
	private boolean checkFile(Vector<RecordInfo> vector, int j, String file, String line) {
		return file != null && file.equals(vector.get(j).getFilePath()) && line != null && line.equals(vector.get(j).getLineNumber() + "");
	}

	/**
	 * Check the List is null or empty
	 *
	 * @param ruleList RuleList
	 * @return true or false
	 */
	private boolean isNullOrEmpty(List<Rule> ruleList) {
		return null == ruleList || ruleList.isEmpty();
	}

	/**
	 * combination result
	 *
	 * @param resultCache Result cache
	 * @param ruleCache Rule cache
	 * @param postfix Post fix
	 * @return list
	 */
	private List<List<Map<String, String>>> combinationResult(ResultCache resultCache, RuleCache ruleCache,
		Stack<OperatorElement> postfix) {
		Map<String, String> ruleContainer = new HashMap<>();
		List<List<Map<String, String>>> all = new ArrayList<List<Map<String, String>>>();
		// One list per distinct rule id, in order of first appearance. A rule whose record list is
		// null is left out of the product; an empty list is added and empties the product.
		for (int i = 0; i < postfix.size(); i++) {
			List<Map<String, String>> list = new ArrayList<Map<String, String>>();
			OperatorElement element = postfix.get(i);
			List<Rule> ruleList = ((LogicElement) element).getRuleList();
			if (!isNullOrEmpty(ruleList)) {
				String ruleId = ruleList.get(0).getId();
				if (!ruleContainer.containsKey(ruleId)) {
					ruleContainer.put(ruleId, ruleId);
					Rule rule = ruleCache.getRule(ruleId);
					Vector<RecordInfo> vector = resultCache.getRecordResultList(rule);
					if (vector != null) {
						setResultMap(all, list, ruleId, vector);
					}
				}
			}
		}
		return all;
	}

	/**
	 * Set the result map
	 *
	 * @param all List<List<Map<String, String>>>
	 * @param list Map<String, String>
	 * @param ruleId Rule id
	 * @param vector RecordInfo
	 */
	private void setResultMap(List<List<Map<String, String>>> all, List<Map<String, String>> list, String ruleId,
		Vector<RecordInfo> vector) {
		for (int j = 0; j < vector.size(); j++) {// This map represents a rule corresponding to each of the judging results.

			Map<String, String> map = new HashMap<String, String>();
			RecordInfo record = vector.get(j);

			map.put(ruleId + ".ruleId", ruleId);
			// Keys look like r1.line = "42". The time key holds the date's getTime() value as
			// text, or "0" when the record has no date.
			map.put(ruleId + ".time", record.getDateInfo() == null ? "0" : record.getDateInfo().getTime() + "");
			map.put(ruleId + ".line", record.getLineNumber() + "");
			map.put(ruleId + ".file", record.getFilePath());
			if (record.getGetGroupNameValue() != null) {
				for (Map.Entry<String, String> entry : record.getGetGroupNameValue().entrySet()) {
					// Group names are trimmed. A group named like a fixed key, such as line,
					// replaces that key's value.
					map.put(ruleId + "." + entry.getKey().trim(), entry.getValue());
				}
			}
			list.add(map);
		}
		all.add(list);
	}

	/**
	 * Calculate the post fix expression and the element list of the expression.
	 *
	 * @param logicExpressionContent Logical expression content
	 * @param dList List
	 * @param opStack Op stack
	 * @param postfix Post fix
	 * @param ruleCache Rule cache
	 */
	public void parse(String logicExpressionContent, List<String> dList, Stack<String> opStack,
		Stack<OperatorElement> postfix, RuleCache ruleCache) {
		postfixStack = postfix;
		// Tokenizer for the rule expression. Alternatives are tried left to right, so a run of
		// word characters and dots such as rule1.count stays one token. The reluctant +? makes
		// every find return a single token.
		StringBuffer pt = new StringBuffer("(");
		pt.append("[\\w@#$||&.'-]+");
		// The lookahead keeps "!" as NOT only when no "=" follows, so "!=" is matched as its own
		// token.
		pt.append("|!(?!=)|>=|==|!=|<=|\\+");
		pt.append("|(?<![a-z0-9^[and,or]])-[0-9]+\\.?\\w*");
		pt.append("|(?<=[a-z0-9^[and,or]])-(?=[a-z0-9^[and,or]])");
		pt.append("|[*/>%<\\(\\)]");
		// Double-quoted text is taken whole, spaces included.
		pt.append("|\"[^\"]*\")+?");
		Pattern pattern = Pattern.compile(pt.toString());
		Matcher matcher = pattern.matcher(logicExpressionContent);
		List<String> list = new ArrayList<String>();
		while (matcher.find()) {
			list.add(matcher.group());
		}
		// Shunting-yard conversion: operands go straight to dList, and operators wait on opStack
		// by priority. Operators still stacked are appended only after all tokens are read.
		// Example: a > 1 and b < 2 becomes a 1 > b 2 < and.
		addDList(dList, opStack, postfix, ruleCache, list);
		while (!opStack.empty()) {
			dList.add(opStack.pop());
		}
	}

	/**
	 * Add dList
	 *
	 * @param dList List
	 * @param opStack Op stack
	 * @param postfix Post fix
	 * @param ruleCache Rule cache
	 * @param list List String
	 */
	private void addDList(List<String> dList, Stack<String> opStack, Stack<OperatorElement> postfix,
		RuleCache ruleCache, List<String> list) {
		int elementsSize = list.size();
		for (int i = 0; i < elementsSize; i++) {
			String element = list.get(i);
			if (allOpList.contains(element) || isLevelFive(element)) {

				opstack(opStack, dList, element);
			} else {
				addPostFix(postfix, ruleCache, element);
				dList.add(element);
			}
		}
	}

	/**
	 * Add the logic element referenced by the element to the post fix stack
	 *
	 * @param postfix Post fix
	 * @param ruleCache Rule cache
	 * @param element String
	 */
	private void addPostFix(Stack<OperatorElement> postfix, RuleCache ruleCache, String element) {
		if (isParm(element)) {
			// A name.field token refers to a rule by the part before the first dot. Tokens
			// starting with custom_rule_lmt name the rule themselves. Numbers and quoted strings
			// register nothing.
			postfix.add(LogicElement.getElement(element.split("\\.")[0], ruleCache));
		} else if (element.startsWith("custom_rule_lmt")) {
			postfix.add(LogicElement.getElement(element, ruleCache));
		}
	}

	/**
	 * Check whether the string has the form name.field
	 *
	 * @param str String
	 * @return true if the string is a rule variable reference
	 */
	private boolean isParm(String str) {
		Pattern pattern = Pattern.compile("^\\w+\\.\\w+$");
		Matcher m = pattern.matcher(str);
		if (m.find()) {
			return true;
		}
		return false;
	}

	/**
	 * Operator stack for priority processing
	 *
	 * @param opStack Operator stack
	 * @param dList List
	 * @param op operator
	 */
	private void opstack(Stack<String> opStack, List<String> dList, String op) {
		if (opStack.empty()) {
			opStack.push(op);
			return;
		}
		if ("(".equals(op)) {
			opStack.push(op);
			return;
		}
		if (")".equals(op)) {
			String tmp = "";
			// Pops down to the matching "(" and drops both parentheses. A ")" with no "(" on the
			// stack throws EmptyStackException.
			while (!"(".equals((tmp = opStack.pop()))) {
				dList.add(tmp);
			}
			return;
		}
		if ("(".equals(opStack.peek())) {
			opStack.push(op);
			return;
		}
		// Push only on strictly higher priority. Equal priority pops first, so a - b - c becomes a
		// b - c - and is evaluated left to right.
		if (comparePriority(op, opStack.peek())) {
			opStack.push(op);
			return;
		}
		compareElement(opStack, dList, op);
	}

	/**
	 * compare Element
	 *
	 * @param opStack Op stack
	 * @param dList List
	 * @param op operator
	 */
	private void compareElement(Stack<String> opStack, List<String> dList, String op) {
		if (!comparePriority(op, opStack.peek())) {
			// Pops one stacked operator to the output and retries, repeating until the top is
			// lower, a "(" or the stack is empty.
			dList.add(opStack.pop());
			opstack(opStack, dList, op);
		}
	}

	/**
	 * Compare priority
	 *
	 * @param op1 op1 String
	 * @param op2 op2 String
	 * @return true or false
	 */
	private boolean comparePriority(String op1, String op2) {

		return getLevel(op1) > getLevel(op2);

	}

	/**
	 * Get the priority level
	 *
	 * @param op String
	 * @return the level
	 */
	private int getLevel(String op) {
		// Anything not listed stays at -1 and ranks below every operator.
		int result = -1;
		if (isLevelZero(op)) {
			result = LEVEL_ZERO;
		} else if (compareOpList.contains(op)) {
			result = LEVEL_ONE;
		} else if (isLevelTwo(op)) {
			result = LEVEL_TWO;
		} else if (isLevelThree(op)) {
			result = LEVEL_THREE;
		} else if ("!".equals(op)) {
			result = LEVEL_FOUR;
		} else if (isLevelFive(op)) {
			result = LEVEL_FIVE;
		}
		return result;
	}

	/**
	 * Is level zero
	 *
	 * @param op operator
	 * @return true or false
	 */
	private boolean isLevelZero(String op) {
		return "and".equals(op) || "or".equals(op);
	}

	/**
	 * Is level five
	 *
	 * @param op operator
	 * @return true or false
	 */
	private boolean isLevelFive(String op) {
		return "(".equals(op) || ")".equals(op);
	}

	/**
	 * Is level two
	 *
	 * @param op operator
	 * @return true or false
	 */
	private boolean isLevelTwo(String op) {
		return "+".equals(op) || "-".equals(op);
	}

	/**
	 * Is level three
	 *
	 * @param op operator
	 * @return true or false
	 */
	private boolean isLevelThree(String op) {
		return "*".equals(op) || "/".equals(op) || "%".equals(op);
	}

	/**
	 * check is operate
	 *
	 * @param op operator
	 * @return is operate true or false
	 */
	private boolean isOperate(String op) {
		if (allOpList.contains(op) || op.matches("[\\(\\)]")) {
			return true;
		}
		return false;
	}

	/**
	 * Get logic expression
	 *
	 * @return logic expression
	 */
	public String getLogicExpression() {
		return logicExpression;
	}

	/**
	 * Set logic expression
	 *
	 * @param logicExpression logic expression
	 */
	public void setLogicExpression(String logicExpression) {
		this.logicExpression = logicExpression;
	}
}
