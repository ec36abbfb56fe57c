/*
 * Succeeds or fails on how many records it receives, passing the record count, as a string, to a
 * RuleOperator together with the configured value and range.
 */
package com.huawei.eservice.fma.offineAnalysis.legacy.command;

import com.huawei.eservice.fma.offineAnalysis.diagnose.DiagnoseResult;
import com.huawei.eservice.fma.offineAnalysis.diagnose.RecordInfo;
import com.huawei.eservice.fma.offineAnalysis.exception.DiagnoseCommandExecuteException;
import com.huawei.eservice.fma.offineAnalysis.rule.expression.operator.RuleOperator;
import com.huawei.eservice.fma.offineAnalysis.rule.model.DiagnoseCommand;

import java.util.Locale;
import java.util.Vector;

public class Count extends DiagnoseCommand {
    private static final long serialVersionUID = 1L;

    /**
     * 比较关系 默认大于
     **/
    private RuleOperator operator = RuleOperator.GT;

    /**
     * 数量
     **/
    private String value;

    /**
     * 起始行
     **/
    private int from;

    /**
     * 终止行
     **/
    private int to;

    public Count() {
    }

    /**
     * A null operator keeps the default GT; value, from and to are passed unchanged to the
     * operator.
     */
    public Count(RuleOperator operator, String value, int from, int to) {
        if (operator != null) {
            this.operator = operator;
        }
        this.value = value;
        this.from = from;
        this.to = to;
    }

    @Override
    public DiagnoseResult diagnose(Vector<RecordInfo> v, Locale locale) {
        DiagnoseResult diagnoseResult = new DiagnoseResult();
        if (v == null) {
            throw new DiagnoseCommandExecuteException("Vector<RecordInfo> is null!");
        }
        // The count is the number of records: for example, 3 records give "3", and an empty vector
        // gives "0" rather than failing here.
        String count = String.valueOf(v.size());
        //判断count是否满足比较关系
        boolean isSuccess = operator.isSuccess(count, value, from, to);
        // On success the returned result carries nothing and the vector is left as it is.
        if (!isSuccess) {
            //不符合上述条件报错误
            throw new DiagnoseCommandExecuteException("The number of keyword is wrong!");
        } else {
            //符合上述条件返回结果
            return diagnoseResult;
        }
    }

}
