/*
 * Maps its diagnose command element to a new DualSingleSuspendIO command; the element's attributes
 * and the device type go unused.
 */
package com.huawei.eservice.fma.offineAnalysis.legacy.diagnose;

import com.huawei.eservice.fma.offineAnalysis.legacy.command.python.DualSingleSuspendIO;
import com.huawei.eservice.fma.offineAnalysis.rule.DeviceType;
import com.huawei.eservice.fma.offineAnalysis.rule.model.DiagnoseCommand;
import com.huawei.eservice.fma.offineAnalysis.rule.parser.DiagnoseCommandParser;

import org.dom4j.Element;

/**
 * 双控制器挂起IO检测的diagnose command解析类
 */
public class DualSingleSuspendIOParer extends DiagnoseCommandParser {
    @Override
    public DiagnoseCommand parse(Element commandEl, DeviceType deviceType) {
        // No try block here, so constructor exceptions reach the caller unwrapped.
        return new DualSingleSuspendIO();
    }
}
