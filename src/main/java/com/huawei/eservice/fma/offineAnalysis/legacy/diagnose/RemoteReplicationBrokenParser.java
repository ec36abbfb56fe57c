/*
 * Maps a diagnose command element to a new RemoteReplicationBroken command on each call. Neither
 * the element nor the device type is read, so no attribute of the tag changes the result.
 */
package com.huawei.eservice.fma.offineAnalysis.legacy.diagnose;

import com.huawei.eservice.fma.offineAnalysis.legacy.command.RemoteReplicationBroken;
import com.huawei.eservice.fma.offineAnalysis.rule.DeviceType;
import com.huawei.eservice.fma.offineAnalysis.rule.model.DiagnoseCommand;
import com.huawei.eservice.fma.offineAnalysis.rule.parser.DiagnoseCommandParser;

import org.dom4j.Element;

/**      解析器
 *
 */
public class RemoteReplicationBrokenParser extends DiagnoseCommandParser {
    @Override
    public DiagnoseCommand parse(Element commandEl, DeviceType type) {
        return new RemoteReplicationBroken();
    }
}
