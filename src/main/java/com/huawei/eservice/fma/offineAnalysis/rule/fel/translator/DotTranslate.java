/*
 * Rewrites a dotted token with no quote, whose first segment starts with "custom_rule_lmt_", by
 * swapping its first two segments around an underscore: "custom_rule_lmt_a.b" becomes
 * "b_custom_rule_lmt_a".
 */
package com.huawei.eservice.fma.offineAnalysis.rule.fel.translator;

@SuppressWarnings("T")
public class DotTranslate implements ITranslate {
    
    private static final int TWO = 2;

    @Override
    public boolean satify(String translateStr) {
        return !translateStr.contains("\"") && translateStr.contains(".") && translateStr.split("\\.")[0].startsWith("custom_rule_lmt_");
    }

    @Override
    public String translate(final String translateStr) {
        String[] vars = translateStr.split("\\.");
        if (vars.length == TWO) {
            return vars[1] + "_" + vars[0];
        } else if (vars.length > TWO) {
            // With "custom_rule_lmt_a.b.c" the offset is 17 + 1 + 2 = 20, which skips both
            // segments and their two dots, so "c" is kept after a dot.
            return vars[1] + "_" + vars[0] + "." + translateStr.substring(vars[0].length() + vars[1].length() + TWO, translateStr.length());
        }
        return translateStr;
    }

}
