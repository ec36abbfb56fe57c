/*
 * Maps a BBUCore check diagnose command element to a new BBUCoreCheck command, ignoring every
 * attribute of the element and the device type.
 */
package com.huawei.eservice.fma.offineAnalysis.legacy.diagnose;

import com.huawei.eservice.fma.offineAnalysis.legacy.command.BBUCoreCheck;
import com.huawei.eservice.fma.offineAnalysis.rule.DeviceType;
import com.huawei.eservice.fma.offineAnalysis.rule.model.DiagnoseCommand;
import com.huawei.eservice.fma.offineAnalysis.rule.parser.DiagnoseCommandParser;

import org.dom4j.Element;

/**
 * BBUCore校验diagnose command的解析类
 */
public class BBUCoreCheckParser extends DiagnoseCommandParser {

    @Override
    public DiagnoseCommand parse(Element commandEl, DeviceType device) {
        // No attribute is read or validated here, so every element of this kind parses the same
        // way.
        return new BBUCoreCheck();
    }
}
