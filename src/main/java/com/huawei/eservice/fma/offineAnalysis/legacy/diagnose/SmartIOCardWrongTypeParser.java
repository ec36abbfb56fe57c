/*
 * Maps a diagnose command element to a fresh SmartIOCardWrongType command on each call. Neither
 * the element's attributes nor the device type are read.
 */
package com.huawei.eservice.fma.offineAnalysis.legacy.diagnose;

import com.huawei.eservice.fma.offineAnalysis.legacy.command.SmartIOCardWrongType;
import com.huawei.eservice.fma.offineAnalysis.rule.DeviceType;
import com.huawei.eservice.fma.offineAnalysis.rule.model.DiagnoseCommand;
import com.huawei.eservice.fma.offineAnalysis.rule.parser.DiagnoseCommandParser;

import org.dom4j.Element;

public class SmartIOCardWrongTypeParser extends DiagnoseCommandParser {
    @Override
    public DiagnoseCommand parse(Element commandEl, DeviceType type) {
        return new SmartIOCardWrongType();
    }
}
