/*
 * Implements the diagnose command parser contract without building a command: parse ignores its
 * arguments and returns null to the caller.
 */
package com.huawei.eservice.fma.offineAnalysis.legacy.diagnose;

import com.huawei.eservice.fma.offineAnalysis.rule.DeviceType;
import com.huawei.eservice.fma.offineAnalysis.rule.model.DiagnoseCommand;
import com.huawei.eservice.fma.offineAnalysis.rule.parser.DiagnoseCommandParser;

import org.dom4j.Element;

public class DoubleCompareParser extends DiagnoseCommandParser {




    @Override
    public DiagnoseCommand parse(Element commandEl, DeviceType deviceType) {
        return null;
    }
}
