/*
 * Checks that every record yields a value that passes a RuleOperator comparison against
 * compareValue. The value is extracted by a chain of regular expressions registered through add.
 * doDiagnose applies each Regex in turn, through getAllMatchStr, to the strings the previous step
 * kept. dealOperator then tests the survivors, with getCompareStr first turning hex text into
 * decimal when isBinary is set. add must be called at least once before diagnosing, or every
 * comparison fails.
 */
package com.huawei.eservice.fma.offineAnalysis.legacy.command;

import com.huawei.eservice.fma.offineAnalysis.diagnose.DiagnoseResult;
import com.huawei.eservice.fma.offineAnalysis.diagnose.RecordInfo;
import com.huawei.eservice.fma.offineAnalysis.exception.DiagnoseCommandExecuteException;
import com.huawei.eservice.fma.offineAnalysis.rule.expression.operator.RuleOperator;
import com.huawei.eservice.fma.offineAnalysis.rule.model.DiagnoseCommand;

import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * 根据正则表达式提取数值，并按运算符与比较值进行比较
 *
 */
public class IntegerCompare extends DiagnoseCommand {
	/**
	 *
	 * 日志记录类
	 */
	private static final Logger log = LogManager.getLogger(IntegerCompare.class);

	private static final long serialVersionUID = 1L;

	private static final int HEX_RADIX = 16;

	private List<Regex> regexList = new ArrayList<Regex>();

	/**
	 * Used when the constructor receives a null operator.
	 */
	private RuleOperator operator = RuleOperator.GT;

	private String compareValue;

	private int from = 0;

	private int to = 0;

	private boolean isBinary = false;

	/**
	 * 构造函数
	 */
	public IntegerCompare() {
	}

	/**
	 * @param operator
	 *            运算操作类型
	 * @param compareValue
	 *            比较值
	 * @param isbinary
	 *            是否16进制
	 * @param from
	 *            比较开始位
	 * @param to
	 *            比较结束位
	 */
	public IntegerCompare(RuleOperator operator, String compareValue,
			boolean isbinary, String from, String to) {
		if (null != operator) {
			this.operator = operator;
		
		}
		
		if (isbinary) {
			isBinary = isbinary;
		}
		this.compareValue = compareValue;
		// from and to are parsed only when both are given; otherwise both stay 0. A non-numeric
		// string makes the constructor throw NumberFormatException.
		if (from != null && to != null) {
			this.from = Integer.parseInt(from);
			this.to = Integer.parseInt(to);
		}
	}

	/**
	 * @param value
	 *            正则表达式对应值
	 * @param index
	 *            表达式位置
	 */
	public void add(String value, int index) {
		// Regexes are applied in the order they are added, each one to the strings the previous
		// one kept.
		Regex regex = new Regex();
		regex.initRegex(value, index);
		regexList.add(regex);
	}

	/**
	 * 讯息诊断
	 */
	@SuppressWarnings("unchecked")
	@Override
	public DiagnoseResult diagnose(Vector<RecordInfo> records, Locale locale) {
		DiagnoseResult diagnoseResult = new DiagnoseResult();
		boolean matched;
		for (RecordInfo recordInfo : records) {
			try {
				matched = doDiagnose(recordInfo.getContent());
				if (!matched) {
					// This exception is not caught here, so the first failing record ends
					// diagnose. Records are never filtered, and an empty vector simply returns the
					// result.
					throw new DiagnoseCommandExecuteException("Match failed!");
				}
			} catch (IOException e) {
				log.info("already catch IOException" + e);
			}
		}
		return diagnoseResult;
	}

	/**
	 * @param charSequence
	 *            需要诊断的数据
	 * @return 比较是否成立
	 * @throws IOException
	 *             IO异常
	 */
	public boolean doDiagnose(CharSequence charSequence) throws IOException {
		List<CharSequence> contentList = new ArrayList<CharSequence>();
		boolean isSuccess = false;
		contentList.add(charSequence);
		int index;
		try {
			for (Regex regex : regexList) {
				contentList = getAllMatchStr(contentList, regex);
			}
			// An empty regexList makes this get(-1) throw, which the catch below turns into false.
			Regex lastRegex = regexList.get(regexList.size() - 1);
			// A last-regex index of 0 becomes -1, meaning any kept string may satisfy the
			// operator. An index n has already kept only the nth match, so element 0 is picked.
			index = Math.min(lastRegex.getIndex(), 1) - 1;
			// For index -1 this always holds, and an empty list then gives false in dealOperator.
			// For index 0 at least one kept string is needed.
			if (contentList.size() > index) {
				isSuccess = dealOperator(contentList, index);
			} 
		} catch (Throwable e) {
			// Any failure, including a hex parse error in getCompareStr, counts as a failed
			// comparison.
			isSuccess = false;
		}

		return isSuccess;
	}

	private boolean dealOperator(List<CharSequence> contentList, int index) {
		boolean isSuccess = false;
		// With a negative index, the scan stops at the first kept string that passes. A parse
		// error on any element ends the whole scan with false.
		if (index < 0) {
			Iterator<CharSequence> iterator = contentList.iterator();
			while (iterator.hasNext()) {
				CharSequence str = iterator.next();
				isSuccess = operator.isSuccess(getCompareStr(str.toString()),
						compareValue, from, to);
				if (isSuccess) {
					break;
				}
			}
		} else {
			isSuccess = operator.isSuccess(
					getCompareStr(contentList.get(index).toString()),
					compareValue, from, to);
		}
		return isSuccess;
	}

	/**
	 * 比较。取到字符串，如果是十六进制,转换成整形进行比较
	 * @param str 比较表达式
	 * @return 返回
	 */
	private String getCompareStr(String str) {
		String compareStr;
		if (isBinary) {
		
			// The 0x prefix check ignores case, and the rest is read as base 16 and returned in
			// decimal, so "0x1F" gives "31". Values beyond int range throw NumberFormatException.
			if (str.toLowerCase(Locale.ENGLISH).startsWith("0x")) {
				str = str.substring(2);
			}
			compareStr = String.valueOf(Integer.parseInt(str,HEX_RADIX));
		} else {
			compareStr = str;
		}
		return compareStr;
	}

	/**
	 * @param contentList
	 *            正则表达式list
	 * @param regex
	 *            正则表达式
	 * @return 正则表达式的匹配结果
	 */
	private List<CharSequence> getAllMatchStr(List<CharSequence> contentList,
    Regex regex) {
		List<CharSequence> curList = new ArrayList<CharSequence>();
		for (CharSequence str : contentList) {
			Matcher matcher = regex.getValuePattern().matcher(str);
			int index = regex.getIndex();
			int count = 0;
			while (matcher.find()) {
				count++;
				// Index 0 keeps every match, and index n keeps only the nth match inside each
				// input string. For example, \d+ with index 2 on "a=5 b=7" keeps "7". Inputs with
				// fewer than n matches contribute nothing.
				if ((index == 0) || (index == count)) {
					curList.add(matcher.group());
				}
			}
		}
		return curList;
	}

	/**
	 * 正则表达式类
	 *
	 */
	public static final class Regex implements Serializable {
		private static final long serialVersionUID = 1L;

		/**
		 * Compiled from the string given to initRegex; index follows the selection rule used in
		 * getAllMatchStr.
		 */
		private Pattern valuePattern;
		private int index;

		/**
		 * @param value
		 *            正则表达式
		 * @param index
		 *            正则表达式位置
		 */
		public void initRegex(String value, int index) {
			valuePattern = Pattern.compile(value);
			this.index = index;
		}

		/**
		 * @return 正则表达式匹配串
		 */
		public Pattern getValuePattern() {
			return valuePattern;
		}

		/**
		 * @param valuePattern
		 *            设置正则表达式
		 */
		public void setValuePattern(Pattern valuePattern) {
			this.valuePattern = valuePattern;
		}

		/**
		 * @param index
		 *            设置正则表达式位置
		 */
		public void setIndex(int index) {
			this.index = index;
		}

		/**
		 * @return 获取正则表达式所在位置
		 */
		public int getIndex() {
			return index;
		}
	}
}
