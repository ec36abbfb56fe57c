/*
 * Supplies the voltage check diagnose command: parse ignores the element and device type and
 * returns a new BoardVoltageCheck on each call.
 */
package com.huawei.eservice.fma.offineAnalysis.legacy.diagnose;

import com.huawei.eservice.fma.offineAnalysis.legacy.command.BoardVoltageCheck;
import com.huawei.eservice.fma.offineAnalysis.rule.DeviceType;
import com.huawei.eservice.fma.offineAnalysis.rule.model.DiagnoseCommand;
import com.huawei.eservice.fma.offineAnalysis.rule.parser.DiagnoseCommandParser;

import org.dom4j.Element;

/**
 * 电压检测
 */
public class BoardVoltageCheckParser extends DiagnoseCommandParser {

    @Override
    public DiagnoseCommand parse(Element commandEl, DeviceType device) {
        // No attributes are read, so nothing in the element affects the command that is built.
        return new BoardVoltageCheck();
    }


}
