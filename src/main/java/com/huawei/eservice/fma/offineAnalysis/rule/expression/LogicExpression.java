package com.huawei.eservice.fma.offineAnalysis.rule.expression;

import com.huawei.eservice.fma.offineAnalysis.diagnose.CauseMatchResult;
import com.huawei.eservice.fma.offineAnalysis.exception.ExpressionWrongException;
import com.huawei.eservice.fma.offineAnalysis.exception.LogicCalculateException;
import com.huawei.eservice.fma.offineAnalysis.rule.cache.ResultCache;
import com.huawei.eservice.fma.offineAnalysis.rule.cache.RuleCache;
import com.huawei.eservice.fma.offineAnalysis.rule.expression.element.ResultElement;
import com.huawei.eservice.fma.offineAnalysis.rule.expression.templet.LogicElement;
import com.huawei.eservice.fma.offineAnalysis.rule.expression.templet.LogicOperator;
import com.huawei.eservice.fma.offineAnalysis.rule.expression.templet.OperatorElement;
import com.huawei.eservice.fma.offineAnalysis.rule.fel.FelLogicExpression;
import com.huawei.eservice.fma.offineAnalysis.rule.model.Rule;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Stack;

/**
 * Parse the logicExpress list, then calculate the result for Node.
 *
 */
public class LogicExpression implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * These are plain substring checks. Any of these characters anywhere in the expression, even
	 * inside an element name, sends it to the Fel parser and evaluator, except the "-" of a time
	 * range.
	 */
	private static List<String> newOpList = new ArrayList<String>();
	static {
		newOpList.add("+");
		newOpList.add("-");
		newOpList.add("*");
		newOpList.add("/");
		newOpList.add("%");

		newOpList.add(">");
		newOpList.add("<");
		newOpList.add(">=");
		newOpList.add("<=");
		newOpList.add("==");
		newOpList.add("!=");
		newOpList.add("!");

		newOpList.add(".");
	}

	/**
	 * use to record the logic-operate-split-result.
	 */
	private Stack<String> operatorStack = new Stack<String>();

	/**
	 * use to stored the postfixStack logic-notation.
	 */
	private Stack<OperatorElement> postfixStack = new Stack<OperatorElement>();

	/**
	 * Only the Fel parse fills this and only its exec reads it. The plain path leaves it empty.
	 */
	private List<String> dList = new ArrayList<String>();

	private Stack<String> opStack = new Stack<String>();

	/**
	 * stored the logical-notation user input.
	 */
	private String logicExpression;

	/**
	 * sotored the rule-model information.
	 */
	private RuleCache ruleCache;

	/**
	 * Transient, so a deserialized instance holds null here.
	 */
	private transient FelLogicExpression logicExpressionEnhanced = new FelLogicExpression();

	public LogicExpression(String logicExpression, RuleCache ruleCache) {
		this.logicExpression = logicExpression;
		this.ruleCache = ruleCache;

		if (this.isNewOP()) {
			logicExpressionEnhanced.parse(this.logicExpression, dList, opStack, postfixStack, ruleCache);
		} else {
			parse();

			/*
			 * it means there just has one logic-element in the logic-expression.
			 * So we give it a default operator for easy to calculate.
			 */
			if (this.postfixStack.size() == 1) {
				// Without padding, a lone element stays on the calculation stack and exec throws.
				// As "X true AND", the element's own value decides the result.
				this.postfixStack.add(new ResultElement(true));
				this.postfixStack.add(LogicOperator.AND);
			}

			// If the express wrong, then it will occor execption.
			this.validExpression();
		}
	}

	public LogicExpression() {
	}

	private boolean isNewOP() {
		// The "-" of a time range, as in "a|0-300|b" or "a#0-300#b", is not an operator.
		String expression = logicExpression.replaceAll("[|#]\\d+-\\d+[|#]", "");
		for (String element : newOpList) {
			if (expression.contains(element)) {
				return true;
			}
		}
		return false;
	}

	public Map<String, Rule> getRuleMap() {
		Map<String, Rule> ruleMap = new HashMap<String, Rule>();
		List<Rule> ruleList;
		for (OperatorElement operatorElement : postfixStack) {
			if (operatorElement instanceof LogicElement) {
				ruleList = ((LogicElement) operatorElement).getRuleList();
				if (ruleList != null) {
					for (Rule rule : ruleList) {
						// Keyed by rule id, so a repeated id keeps the last rule.
						ruleMap.put(rule.getId(), rule);
					}
				}
			}
		}
		return ruleMap;
	}

	/**
	 * execute the logic-expression with result-cache.
	 * 
	 * @param resultCache
	 */
	public void exec(ResultCache resultCache) {
		CauseMatchResult matchResult = new CauseMatchResult(this.logicExpression);
		resultCache.setMatchResult(matchResult);

		if (this.isNewOP()) {
			if (logicExpressionEnhanced == null) {
				logicExpressionEnhanced = new FelLogicExpression();
			}
			logicExpressionEnhanced.exec(dList, resultCache, ruleCache, postfixStack, logicExpression);
		} else {
			Stack<OperatorElement> calculateStack = new Stack<OperatorElement>();
			for (int i = 0; i < this.postfixStack.size(); i++) {
				OperatorElement operatorElement = this.postfixStack.get(i);
				if (operatorElement instanceof LogicElement) {
					calculateStack.add(operatorElement);
				} else if (operatorElement instanceof LogicOperator) {
					// The first pop is the right operand, and it is passed to operate first.
					LogicElement top = (LogicElement) calculateStack.pop();
					LogicElement secondTop = (LogicElement) calculateStack.pop();

					boolean calResult = ((LogicOperator) operatorElement).operate(top, secondTop, resultCache);
					ResultElement re = new ResultElement(calResult);

					// Only the final operator's result becomes the match. It is not pushed, so a
					// well-formed expression leaves the stack empty.
					if (i == this.postfixStack.size() - 1) {
						matchResult.setMatch(calResult);
					} else {
						calculateStack.add(re);
					}
				}
			}

			if (!calculateStack.isEmpty()) {
				throw new LogicCalculateException(
						"Executing the Logic-operation occor an error:" + this.logicExpression);
			}
		}
	}

	/**
	 * (A * B) + C ==> postfixStack notation: A B * C +
	 * 
	 * ( A + (B * C) ) / (D * E) ( ( ( A + (B * C) ) ) / (D * E) ) [ A [B C *] +
	 * ] / [D E *]
	 */
	private void parse() {
		// Padding the parentheses makes "(A" split into "(" and "A". Tokens are otherwise
		// separated by whitespace.
		String[] elements = logicExpression.replaceAll("\\(", " ( ").replaceAll("\\)", " ) ").trim().split("\\s+");

		String operator;
		for (String element : elements) {
			if (element.equals("(")) {
				operatorStack.add(element);
			} else if (element.equals(")")) {
				operator = null;
				// Stack.pop throws EmptyStackException rather than returning null, so an unmatched
				// ")" fails here.
				while ((operator = operatorStack.pop()) != null) {
					if (operator.equals("(")) {
						break;
					}
					// operate
					postfixStack.add(LogicOperator.getOperator(operator));
				}
			} else if (LogicOperator.contains(element)) {
				// All operators share one precedence. The pending operator is emitted before the
				// new one is pushed, so "A op1 B op2 C" becomes "A B op1 C op2", and at most one
				// operator sits above each "(".
				if (!operatorStack.isEmpty() && LogicOperator.contains(operatorStack.peek())) {
					postfixStack.add(LogicOperator.getOperator(operatorStack.pop()));
				}

				operatorStack.add(element);
			} else {
				postfixStack.add(LogicElement.getElement(element, ruleCache));
			}
		}

		parseEnd();
	}

	/**
	 * Validates the postfix expression by simulating its evaluation.
	 */
	private void validExpression() {
		Stack<OperatorElement> calculateStack = new Stack<OperatorElement>();

		for (int i = 0; i < this.postfixStack.size(); i++) {
			OperatorElement operatorElement = this.postfixStack.get(i);
			if (operatorElement instanceof LogicElement) {
				calculateStack.add(operatorElement);
			} else if (operatorElement instanceof LogicOperator) {
				// An operator with fewer than two operands below it makes pop throw
				// EmptyStackException.
				calculateStack.pop();
				calculateStack.pop();

				ResultElement re = new ResultElement(false);
				// As in exec, the last result is not pushed, so any leftover operand means the
				// format is wrong.
				if (i == this.postfixStack.size() - 1) {
				} else {
					calculateStack.add(re);
				}
			}
		}

		if (!calculateStack.isEmpty()) {
			throw new LogicCalculateException("LogicExpression-format is wrong:" + this.logicExpression);
		}
	}

	/**
	 * Moves the remaining operator to the postfix stack and checks that no
	 * other element is left in operatorStack.
	 */
	private void parseEnd() {
		// At most one operator can remain here, and anything else left is an unclosed "(". "( A"
		// fails with wrong-1, and "(A op B" fails with wrong-2.
		if (!operatorStack.isEmpty()) {
			if (!LogicOperator.contains(operatorStack.peek())) {
				throw new ExpressionWrongException("Logic expression is wrong-1, please check:" + this.logicExpression);
			}

			postfixStack.add(LogicOperator.getOperator(operatorStack.pop()));

			if (!operatorStack.isEmpty()) {
				throw new ExpressionWrongException("Logic expression is wrong-2, please check:" + this.logicExpression);
			}
		}
	}

	public String getLogicExpression() {
		return logicExpression;
	}

	public void setLogicExpression(String logicExpression) {
		this.logicExpression = logicExpression;
	}

}
