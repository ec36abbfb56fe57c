package com.huawei.eservice.fma.offineAnalysis.rule.parser;

import com.huawei.eservice.fma.offineAnalysis.rule.model.ObjectCommand;

import org.dom4j.Element;

/**
 * Object Command parser
 */
public abstract class ObjectCommandParser {

    /**
     * Object Command parse
     *
     * @param commandEl command Element
     * @return result
     */
    public abstract ObjectCommand parse(Element commandEl);
}
