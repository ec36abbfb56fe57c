package com.huawei.eservice.fma.offineAnalysis.rule.expression;

import com.huawei.eservice.fma.offineAnalysis.diagnose.RecordInfo;
import com.huawei.eservice.fma.offineAnalysis.rule.operand.BooleanOperand;
import com.huawei.eservice.fma.offineAnalysis.rule.operand.Element;
import com.huawei.eservice.fma.offineAnalysis.rule.operand.ErrorOperand;
import com.huawei.eservice.fma.offineAnalysis.rule.operand.Operand;
import com.huawei.eservice.fma.offineAnalysis.rule.operand.RegVariableOperand;
import com.huawei.eservice.fma.offineAnalysis.rule.operator.Operator;
import com.huawei.eservice.fma.offineAnalysis.rule.operator.OperatorEnum;
import com.huawei.eservice.fma.offineAnalysis.utils.ExpressionUtil;

import java.io.Serializable;
import java.util.List;
import java.util.Stack;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * RuleLogicExpression.
 *
 */
public class RuleLogicExpression implements Serializable {
	private static final Logger log = LogManager.getLogger(RuleLogicExpression.class);

	/**
	 * Serial number.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Record the expression is evaluated against.
	 */
	private RecordInfo recordInfo;

	/**
	 * construction method.
	 *
	 * @param recordInfo Record the expression is evaluated against
	 */
	public RuleLogicExpression(RecordInfo recordInfo) {
		this.recordInfo = recordInfo;
		// Sets the record's date here so the time element can be resolved during exec. A null
		// record throws.
		this.recordInfo.setDateInfo();
	}

	/**
	 * 
	 * RuleLogicExpression's execute method.
	 *
	 * @param expreList List<String> obj
	 * @return execute result. true or false
	 */
	public boolean exec(List<String> expreList) {
		boolean result = true;
		// Returns false rather than throwing on any failure, including a malformed expression.
		result = validExpression(expreList, recordInfo);
		return result;
	}

	/**
	 * 
	 *  Transform expressions.
	 *
	 * @param logicExpre String obj
	 * @param lmtRulePrefix String obj
	 * @param elements String[] obj
	 * @return String obj
	 */
	public String convertLogicExpre(String logicExpre, String lmtRulePrefix, String[] elements) {
		StringBuilder sb = new StringBuilder();
		for (String element : elements) {
			if (!OperatorEnum.isOperator(element)) {
				// Every non-operator element gets the prefix. With prefix p_ and elements x, op,
				// y, where op is an operator, the result is "p_x op p_y".
				sb.append(lmtRulePrefix + element);
				sb.append(" ");
			} else {
				sb.append(element);
				sb.append(" ");
			}
		}
		return sb.toString().trim();
	}

	/**
	 * Determine if the rule logic expression is valid.
	 *
	 * @param expreList Rule logic expression
	 * @param record Rule record
	 * @return Determination result true or false
	 */
	private boolean validExpression(List<String> expreList, RecordInfo record) {
		boolean isSuccess = false;
		try {
			Stack<Element> calculateStack = new Stack<>();
			for (int i = 0; i < expreList.size(); i++) {
				String operatorElement = expreList.get(i);
				if (!OperatorEnum.isOperator(operatorElement)) {
					addElementValue(record, calculateStack, operatorElement);
				} else if (OperatorEnum.isOperator(operatorElement)) {
					calculate(calculateStack, operatorElement);
				}
			}
			Operand result = (Operand) calculateStack.pop();
			// True only when exactly one BooleanOperand remains after the last element.
			if (calculateStack.size() == 0 && result instanceof BooleanOperand) {
				isSuccess = ((BooleanOperand) result).isValue();
			}
		} catch (Throwable e) {
			isSuccess = false;
		}
		return isSuccess;
	}

	/**
	 * 
	 *  Calculating result.
	 *
	 * @param calculateStack Stack
	 * @param operatorElement Operator method
	 */
	private void calculate(Stack<Element> calculateStack, String operatorElement) {
		Operator operator = OperatorEnum.convert2Operator(operatorElement);
		Operand top = (Operand) calculateStack.pop();
		if ("!".equals(operatorElement)) {
			notOpreand(calculateStack, top);
		} else {
			Operand secTop = (Operand) calculateStack.pop();
			// Variables bind to this record's group values before the operator reads them. The "!"
			// branch binds nothing.
			if (top instanceof RegVariableOperand) {
				top = (RegVariableOperand) top;
				((RegVariableOperand) top).setVariableValueMap(recordInfo.getGetGroupNameValue());
			}
			if (secTop instanceof RegVariableOperand) {
				secTop = (RegVariableOperand) secTop;
				((RegVariableOperand) secTop).setVariableValueMap(recordInfo.getGetGroupNameValue());
			}
			if (null == operator) {
				log.error("The operator is not support,operator : " + operatorElement);
				// Nothing is pushed, so both popped operands are dropped.
				return;
			}
			Operand result = null;
			try {
				// The left operand is the one pushed earlier.
				result = operator.operate(secTop, top);
			} catch (Exception e) {
				result = new ErrorOperand();
			}
			calculateStack.add(result);
		}
	}

	/**
	 * 
	 * Not method.
	 *
	 * @param calculateStack Stack
	 * @param top Operand
	 */
	private void notOpreand(Stack<Element> calculateStack, Operand top) {
		if (top instanceof BooleanOperand) {
			calculateStack.add(nonComputing(top));
		} else {
			// Nothing is pushed back, so the operand is consumed.
			log.error("Non-Boolean parameters cannot participate in the NOT operation.");
		}
	}

	/**
	 * 
	 * Get nonComputing Operand.
	 *
	 * @param top Operand
	 * @return Operand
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
	 * 
	 * Push the value of the element onto the calculate stack.
	 *
	 * @param record Rule checkout record
	 * @param calculateStack Stack
	 * @param operatorElement Operator element
	 */
	private void addElementValue(RecordInfo record, Stack<Element> calculateStack, String operatorElement) {
		// The names time, line and file take the record's own values. Any other element is
		// converted as given.
		if ("time".equals(operatorElement)) {
			calculateStack.add(ExpressionUtil.value2Element(String.valueOf(record.getDateInfo().getTime())));
		} else if ("line".equals(operatorElement)) {
			calculateStack.add(ExpressionUtil.value2Element(String.valueOf(record.getLineNumber())));
		} else if ("file".equals(operatorElement)) {
			// Wrapped in double quotes, the form a string literal takes in the expression.
			calculateStack.add(ExpressionUtil.value2Element("\"" + record.getFilePath() + "\""));
		} else {
			calculateStack.add(ExpressionUtil.value2Element(operatorElement));
		}
	}
}
