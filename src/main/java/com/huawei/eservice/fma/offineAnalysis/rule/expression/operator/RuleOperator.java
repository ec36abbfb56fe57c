/*
 * Comparison rules that test a string result against a threshold, an inclusive range or a regular
 * expression, and that turn a precomputed boolean match into success for IN and failure for every
 * other constant.
 */
package com.huawei.eservice.fma.offineAnalysis.rule.expression.operator;

import com.huawei.eservice.fma.offineAnalysis.utils.MatcherUtils;

import java.util.regex.Pattern;

public enum RuleOperator {
    LT, GT, EQ, NE, LE, GE, RG, IN, NI;

    /**
     * isSuccess
     *
     * @param result       result
     * @param compareValue compareValue
     * @param from         from
     * @param to           to
     * @return boolean
     */
    public boolean isSuccess(String result, String compareValue, int from, int to) {
        // A parse failure, null input or bad pattern ends in false rather than an exception, so a
        // non-numeric result such as "abc" never succeeds with GT, and NI with a bad pattern also
        // returns false.
        try {
            switch (this) {
                case LT:
                    return Integer.parseInt(result) < Integer.parseInt(compareValue);
                case GT:
                    return Integer.parseInt(result) > Integer.parseInt(compareValue);
                case EQ:
                    return Integer.parseInt(result) == Integer.parseInt(compareValue);
                case NE:
                    return !(Integer.parseInt(result) == Integer.parseInt(compareValue));
                case LE:
                    return Integer.parseInt(result) <= Integer.parseInt(compareValue);
                case GE:
                    return Integer.parseInt(result) >= Integer.parseInt(compareValue);
                case RG:
                    // RG ignores compareValue and uses the inclusive bounds: with from 3 and to 5,
                    // "5" succeeds and "6" fails.
                    return from <= Integer.parseInt(result) && Integer.parseInt(result) <= to;
                case IN:
                    return MatcherUtils.isMatch(result, Pattern.compile(compareValue));
                case NI:
                    return !MatcherUtils.isMatch(result, Pattern.compile(compareValue));
                default:
                    return false;
            }
        } catch (Throwable e) {
            return false;
        }
    }

    public boolean isSuccess(boolean result) {
        // IN keeps the given result; every other constant, the numeric ones included, negates it.
        return this == IN ? result : !result;
    }
}
