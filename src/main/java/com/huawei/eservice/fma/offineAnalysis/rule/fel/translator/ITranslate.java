package com.huawei.eservice.fma.offineAnalysis.rule.fel.translator;

/**
 * @Desc it is used to transfer parts of a fel expression
 *
 */

public interface ITranslate {
    
    
    /**
     * is can transfer the expression
     * @param translateStr some expression
     * @return true/false
     */
    boolean satify(String translateStr);
    
    /**
     * @param translateStr expression in the operation 
     * @return another expression which is the result of translation
     */
    String translate(String translateStr);

}
