/*
 * Maps a diagnose command element to a new ReplaceBackupCtrlFrameAndPowerOnFailed command from the
 * python command package on each call, without reading the element or the device type.
 */
package com.huawei.eservice.fma.offineAnalysis.legacy.diagnose;

import com.huawei.eservice.fma.offineAnalysis.legacy.command.python.ReplaceBackupCtrlFrameAndPowerOnFailed;
import com.huawei.eservice.fma.offineAnalysis.rule.DeviceType;
import com.huawei.eservice.fma.offineAnalysis.rule.model.DiagnoseCommand;
import com.huawei.eservice.fma.offineAnalysis.rule.parser.DiagnoseCommandParser;

import org.dom4j.Element;

public class ReplaceBackupCtrlFrameAndPowerOnFailedParser extends DiagnoseCommandParser {
    @Override
    public DiagnoseCommand parse(Element commandEl, DeviceType type) {
        return new ReplaceBackupCtrlFrameAndPowerOnFailed();
    }
}
