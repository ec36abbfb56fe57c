/*
 * Maps the exact lowercase token "or" to "||"; satify declines every other token.
 */
package com.huawei.eservice.fma.offineAnalysis.rule.fel.translator;

@SuppressWarnings("T")
public class OrTranslate implements ITranslate {

    @Override
    public boolean satify(String translateStr) {
        return "or".equals(translateStr);
    }

    @Override
    public String translate(String translateStr) {
        return "||";
    }

}
