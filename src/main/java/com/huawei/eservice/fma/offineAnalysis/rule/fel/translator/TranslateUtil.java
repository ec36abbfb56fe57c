/*
 * Passes a token through the And, Or and Dot translators in registration order and returns the
 * first satisfying translator's output, or the token unchanged when none applies.
 */
package com.huawei.eservice.fma.offineAnalysis.rule.fel.translator;

import java.util.ArrayList;
import java.util.List;

public class TranslateUtil {
    
    private static final List<ITranslate> TRANSLATORS = new ArrayList<>();
    
    static {
        TRANSLATORS.add(new AndTranslate());
        TRANSLATORS.add(new OrTranslate());
        TRANSLATORS.add(new DotTranslate());//must keep the implements order
    }


    /**
     * A null token gets past the And and Or checks and then throws inside DotTranslate.satify.
     */
    public static String translate(final String translateStr) {
        for (ITranslate translate : TRANSLATORS) {
            if(translate.satify(translateStr)) {
                return translate.translate(translateStr);
            }
        }
        return translateStr;
    }

}
