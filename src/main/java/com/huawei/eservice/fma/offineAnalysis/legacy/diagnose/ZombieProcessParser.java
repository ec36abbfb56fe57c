/*
 * Maps a diagnose command element to a new ZombieProcess command from the python command package
 * on each call. Neither the element nor the device type is read.
 */
package com.huawei.eservice.fma.offineAnalysis.legacy.diagnose;

import com.huawei.eservice.fma.offineAnalysis.legacy.command.python.ZombieProcess;
import com.huawei.eservice.fma.offineAnalysis.rule.DeviceType;
import com.huawei.eservice.fma.offineAnalysis.rule.model.DiagnoseCommand;
import com.huawei.eservice.fma.offineAnalysis.rule.parser.DiagnoseCommandParser;

import org.dom4j.Element;

public class ZombieProcessParser extends DiagnoseCommandParser {
    @Override
    public DiagnoseCommand parse(Element commandEl, DeviceType type) {
        return new ZombieProcess();
    }
}
