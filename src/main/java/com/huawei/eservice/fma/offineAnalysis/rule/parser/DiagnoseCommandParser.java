/*
 * Abstract base for parsers that turn one command element into a DiagnoseCommand, given the device
 * type.
 */
package com.huawei.eservice.fma.offineAnalysis.rule.parser;

import com.huawei.eservice.fma.offineAnalysis.rule.DeviceType;
import com.huawei.eservice.fma.offineAnalysis.rule.model.DiagnoseCommand;

import org.dom4j.Element;

public abstract class DiagnoseCommandParser extends Dom4jParser {

    public abstract DiagnoseCommand parse(Element commandEl, DeviceType deviceType);

}
