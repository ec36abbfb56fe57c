/*
 * Maps the exact lowercase token "and" to the operator "&&"; satify declines every other token.
 */
package com.huawei.eservice.fma.offineAnalysis.rule.fel.translator;

@SuppressWarnings("T")
public class AndTranslate implements ITranslate {

    @Override
    public boolean satify(String translateStr) {
        return "and".equals(translateStr);
    }

    @Override
    public String translate(String translateStr) {
        return "&&";
    }

}
