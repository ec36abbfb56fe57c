/*
 * Turns a BBUBuck check diagnose command element into a BBUBuckCheck command, without reading the
 * element or using the device type.
 */
package com.huawei.eservice.fma.offineAnalysis.legacy.diagnose;

import com.huawei.eservice.fma.offineAnalysis.legacy.command.BBUBuckCheck;
import com.huawei.eservice.fma.offineAnalysis.rule.DeviceType;
import com.huawei.eservice.fma.offineAnalysis.rule.model.DiagnoseCommand;
import com.huawei.eservice.fma.offineAnalysis.rule.parser.DiagnoseCommandParser;

import org.dom4j.Element;

/**
 *      BBUBuck校验diagnose command的解析类
 */
public class BBUBuckCheckParser extends DiagnoseCommandParser {

    @Override
    public DiagnoseCommand parse(Element commandEl,DeviceType device) {
        // Each call constructs a new instance rather than reusing one, and no attribute can change
        // the result.
        return new BBUBuckCheck();
    }
}
