/*
 * Drives every diagnose command through a table: rows gives a command name, its XML element, a
 * records spec the command must accept and one it must reject. acceptsAndRejects parses the
 * element with DiagnoseCommandParserMap for ENTERPRISE_STORAGE, builds the records with records
 * and calls diagnose; accepting means no exception, and rejecting means
 * DiagnoseCommandExecuteException. Every record shares RULE, whose match command dates a line by
 * the first timestamp that date finds. Helpers build multi-record specs for two arrays by placing
 * records on per-device file paths, and @BeforeAll seeds the shared Mickey map before any row
 * runs.
 */
package com.huawei.eservice.fma.offineAnalysis.legacy;

import static org.junit.jupiter.api.Assertions.assertDoesNotThrow;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.params.provider.Arguments.arguments;

import com.huawei.eservice.fma.offineAnalysis.diagnose.RecordInfo;
import com.huawei.eservice.fma.offineAnalysis.exception.DiagnoseCommandExecuteException;
import com.huawei.eservice.fma.offineAnalysis.legacy.command.resource.ResourceParse;
import com.huawei.eservice.fma.offineAnalysis.rule.DeviceType;
import com.huawei.eservice.fma.offineAnalysis.rule.model.DateInfo;
import com.huawei.eservice.fma.offineAnalysis.rule.model.DiagnoseCommand;
import com.huawei.eservice.fma.offineAnalysis.rule.model.MatchCommand;
import com.huawei.eservice.fma.offineAnalysis.rule.model.Rule;
import com.huawei.eservice.fma.offineAnalysis.rule.parser.DiagnoseCommandParserMap;

import java.text.SimpleDateFormat;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.dom4j.DocumentHelper;
import org.dom4j.Element;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.Arguments;
import org.junit.jupiter.params.provider.MethodSource;

/**
 * Every command of DiagnoseCommandParserMap, parsed from XML as RuleParser does, on records it
 * accepts and on records it rejects. A records spec is records joined by "##"; a record may start
 * with "{file path}" (default log/dev1/messages); "" is an empty vector. A rejected spec starting
 * with "+" marks a command that never throws on content: it is asserted to accept that too.
 */
class DiagnoseCommandsTest {
    /**
     * Matches a timestamp of the form yyyy-MM-dd HH:mm:ss anywhere in a line; date uses the first
     * one it finds.
     */
    private static final Pattern DATE = Pattern.compile("\\d{4}-\\d{2}-\\d{2} \\d{2}:\\d{2}:\\d{2}");

    /** Gives dated lines a date, as a rule's match command with a date matcher would. */
    private static final Rule RULE = new Rule();

    static {
        // Every line matches and is returned whole, so the records' content reaches the commands
        // unchanged; only find gives a different result from line to line.
        RULE.addMatchCommand(new MatchCommand() {
            @Override
            public boolean isMatch(CharSequence line) {
                return true;
            }

            @Override
            public String match(CharSequence line) {
                return line.toString();
            }

            @Override
            public DateInfo find(CharSequence line) {
                // Gives null for a line without a timestamp, the same value that records stores as
                // that record's date.
                return date(line);
            }
        });
    }

    /**
     * This is the header of the card error table; the SmartIOCardWrongType row appends one data
     * row, and its accepted and rejected rows differ only in the first column, 2 against 1.
     */
    private static final String SMART_IO_HEAD = "Card  |LossOfSignal| Bad RX Char | Loss of Sync |Link Fail| RxEOFa | "
        + "DisFrame | Bad CRC| Proto error | R__G__B|\n";

    /**
     * This is the first content line for the BBU rows, each followed by a voltage line: 9.5v is
     * accepted and 12.1v rejected for the output voltage, and 2.1v against 3.0v for the core.
     */
    private static final String PANGEA = "main/other/pangea_mmlinfo\n";

    /**
     * A raised alarm line with parameter p9 and type 1; the rejected spec adds a later line for
     * the same p9 with type 2, which turns the accepted case into a rejection.
     */
    private static final String LOCK = "2024-01-01 10:00:00 Received a alarm (alarm-ID 64425885725,0,0,0,1) param p9) type 1";

    /**
     * The command line, header and separator of a two-column table; rows P0 1, P0 5, P0 9 are
     * accepted, while the same values in falling order are rejected.
     */
    private static final String KV_TABLE = "cmd\nPort  Errors\n----  ------\n";

    /**
     * Compares the Errors values of rows that share a Port, using the key and value columns that
     * IncMapCol names.
     */
    private static final String KV_COL = "<TableRowKeyValueColIterateCompare><IncMapCol keyName='Port' valueName='Errors'/>"
        + "</TableRowKeyValueColIterateCompare>";

    private static final String ALARM = "show alarm\nObj  Lvl\n---  ---\n";

    /**
     * Checks the alarm table's rows whose Obj repeats, with Lvl equal to Major, against
     * repeatTimes; with 2, d1 listed twice is accepted, and d1 and d2 listed once each are
     * rejected.
     */
    private static final String MULTI_COL = "<TableRowMultiColIterateCompare keyWords='alarm' repeatColName='Obj' "
        + "operator='ge' repeatTimes='%s'><ColValue colName='Lvl' compareValue='Major'/></TableRowMultiColIterateCompare>";

    /**
     * Two records on the controller's power-on messages file, where the second timestamp takes its
     * minute from the argument: 1 gives a one-minute gap and is accepted, and 9 gives nine minutes
     * and is rejected.
     */
    private static final String REPLACE = "{log_controller_0/Messages/messages_poweron}2024-01-01 10:00:00 EMP recover "
        + "configure failed##{log_controller_0/Messages/messages_poweron}2024-01-01 10:0%s:00 EamPowerOn: The master "
        + "node(0) has the backup ctrl frame, go to task over";

    @BeforeAll
    static void mickeyData() {
        ResourceParse.getMickeyMap().put("SN123", 1);
    }

    static Stream<Arguments> rows() {
        // Each row is a name, an XML element, an accepted spec and a rejected spec, and a name
        // repeats when it has several cases. Most pairs differ in one value, as for Count with ge
        // 2, where the two records a##b pass and the single record a throws.
        return Stream.of(
            arguments("KeyValueIterateCompare", "<KeyValueIterateCompare><KeyValue key='Health Status' value='Normal'/>"
                + "</KeyValueIterateCompare>", "cmd\nHealth Status : Normal\nRunning Status : Online",
                "cmd\nHealth Status : Fault"),
            arguments("KeyValueCompare", "<KeyValueCompare key='Health Status' value='Normal'/>",
                "cmd\nHealth Status: Normal", "cmd\nHealth Status: Fault"),
            // The operator is required in practice: without it the command holds a null operator.
            arguments("TableRowSingleColIterateCompare", "<TableRowSingleColIterateCompare colName='Health Status' "
                + "compareValue='Normal' operator='in'/>", "ID  Health Status\n--  -------------\n0  Normal\n1  Normal",
                "ID  Health Status\n--  -------------\n0  Normal\n1  Fault"),
            arguments("TableRowKeyValueColIterateCompare", KV_COL, KV_TABLE + "P0  1\nP0  5\nP0  9",
                KV_TABLE + "P0  9\nP0  5\nP0  1"),
            // A table without the configured value column fails the check.
            arguments("TableRowKeyValueColIterateCompare", KV_COL, KV_TABLE + "P0  1\nP0  5\nP0  9",
                "cmd\nPort  Count\n----  -----\nP0  1"),
            // A border line above the header is passed over; the header is the line above the next one.
            arguments("TableRowKeyValueColIterateCompare", KV_COL, "cmd\n----  ------\n" + KV_TABLE.substring(4)
                + "P0  1\nP0  5\nP0  9", "cmd\n----  ------\n" + KV_TABLE.substring(4) + "P0  9\nP0  5\nP0  1"),
            arguments("MultiTableRowKeyValueColIterateCompare", "<MultiTableRowKeyValueColIterateCompare logic='or'>"
                + KV_COL + "</MultiTableRowKeyValueColIterateCompare>", KV_TABLE + "P0  1\nP0  5\nP0  9",
                KV_TABLE + "P0  9\nP0  5\nP0  1"),
            // The last Regex keeps index 0 (any match).
            arguments("IntegerCompare", "<IntegerCompare operator='gt' compareValue='80'><Regex value='usage: \\d+'/>"
                + "<Regex value='\\d+'/></IntegerCompare>", "cpu usage: 95", "cpu usage: 20"),
            // An index n on the last Regex keeps its nth match.
            arguments("IntegerCompare", "<IntegerCompare operator='gt' compareValue='80'><Regex value='\\d+' index='2'/>"
                + "</IntegerCompare>", "cpu 1 usage 95", "cpu 1 usage 20"),
            arguments("Count", "<Count operator='ge' value='2'/>", "a##b", "a"),
            arguments("TableRowMultiColIterateCompare", String.format(MULTI_COL, "2"), ALARM + "d1  Major\nd1  Major",
                ALARM + "d1  Major\nd2  Major"),
            arguments("MultiTableRowRepeatColValueCompare", "<MultiTableRowRepeatColValueCompare>"
                + String.format(MULTI_COL, "1") + "<TableRowMultiColIterateCompare keyWords='event' repeatColName='Obj' "
                + "operator='ge' repeatTimes='1'/></MultiTableRowRepeatColValueCompare>",
                ALARM + "d1  Major##show event\nObj  Lvl\n---  ---\nd1  Minor",
                ALARM + "d1  Major##show event\nObj  Lvl\n---  ---\nd2  Minor"),
            arguments("TxRxPowerCheck", "<TxRxPowerCheck/>", "Link status: Link Up\nTx power: 30 [5 - 20]",
                "Link status: Link Up\nTx power: 12 [5 - 20]"),
            // A reading in dBm is usually negative.
            arguments("TxRxPowerCheck", "<TxRxPowerCheck/>", "Link status: Link Up\nTx power: -3 [5 - 20]",
                "Link status: Link Up\nTx power: 12 [5 - 20]"),
            // The BBU checks look for the pangea_mmlinfo path in the record content, not in its file path.
            arguments("BBUBuckCheck", "<BBUBuckCheck/>", PANGEA + "BBU 0 output voltage: 9.5v",
                PANGEA + "BBU 0 output voltage: 12.1v"),
            arguments("BBUCoreCheck", "<BBUCoreCheck/>", PANGEA + "BBU 0 core voltage: 2.1v",
                PANGEA + "BBU 0 core voltage: 3.0v"),
            arguments("BoardVoltageCheck", "<BoardVoltageCheck/>", "board voltage alarm: 0 0 1",
                "board voltage alarm: 0 0 0"),
            // The device type's resource cache is empty here, so the action text holds "null" parts.
            arguments("MultiDiskFaultCauseDiskDomainFault", "<MultiDiskFaultCauseDiskDomainFault/>",
                "show disk_domain general\n--  ----  ------\n0  dd0  Fault##ID : 0x10A0002 Disk domain (name dd0, ID 0)"
                    + "##ID : 0x10A0008 Disk (Disk Enclosure CTE0, Slot ID 1, Type SAS, Serial Number SN1) Disk domain "
                    + "(name dd0, ID 0)", "ID : 0x10A0002 Disk domain (name dd0, ID 0)"),
            // A Fault domain without a disk event gives nothing to repair.
            arguments("MultiDiskFaultCauseDiskDomainFault", "<MultiDiskFaultCauseDiskDomainFault/>",
                "show disk_domain general\n--  ----  ------\n0  dd0  Fault##ID : 0x10A0002 Disk domain (name dd0, ID 0)"
                    + "##ID : 0x10A0008 Disk (Disk Enclosure CTE0, Slot ID 1, Type SAS, Serial Number SN1) Disk domain "
                    + "(name dd0, ID 0)",
                "show disk_domain general\n--  ----  ------\n0  dd0  Fault##ID : 0x10A0002 Disk domain (name dd0, ID 0)"),
            arguments("MultiTableRowKeyValueCompare", "<MultiTableRowKeyValueCompare tableName='Cache' columnName1='Name' "
                + "columnName2='Pages' rowValue1='fault' rowValue2='10' operator='gt'/>",
                "cmd\nCache:\nName Pages\n---- -----\nfault 20", "cmd\nCache:\nName Pages\n---- -----\nfault 5"),
            arguments("ErrorToMinisystem", "<ErrorToMinisystem errCodes='201,202'/>", "cmd\nErrcode: 201",
                "cmd\nErrcode: 300"),
            arguments("MemoryShieldPowerFail", "<MemoryShieldPowerFail/>",
                "The node (nodeId 3) has been dimm shielded,so isolate it", "node 3 is fine"),
            arguments("BBUStatusCheck", "<BBUStatusCheck/>", "Error code: 0x4040348B", "Error code: 0x0"),
            // DirtyDataCheck, FileSysWrite and FileSysFragment accept any content; they reject only no records.
            arguments("DirtyDataCheck", "<DirtyDataCheck/>", "Node (1) fails to be powered on.", ""),
            arguments("FileSysWrite", "<FileSysWrite/>", "Write Through Reason: 16", ""),
            arguments("FileSysFragment", "<FileSysFragment/>", "Data B Tree Node Number: 12345678", ""),
            // DynamicAction and the two Keyword commands only collect action parameters and never throw.
            arguments("DynamicAction", "<DynamicAction/>", "{a/log_controller_0A/messages}x", "+{a/b/c}x"),
            arguments("KeywordFromSystemlog", "<KeywordFromSystemlog key='status'/>", "status( %12)", "+nothing"),
            arguments("KeywordFromErrorcode", "<KeywordFromErrorcode key='0x4000C907'/>",
                "Node (3) fails to be powered on, 0x4000C907", "+nothing"),
            arguments("MultiCofferPulledOut", "<MultiCofferPulledOut/>", "user frameid id %2, slot %5",
                "user frameid id %resume, slot %5"),
            arguments("ExtentRepairedFailed", "<ExtentRepairedFailed/>",
                "{log/Messages/messages_1}getMobjFromPrivContainer##{log/Messages/messages_1}repairMigrateExtent",
                "{log/other/x}getMobjFromPrivContainer##{log/other/x}repairMigrateExtent"),
            arguments("ReplaceBackupCtrlFrameAndPowerOnFailed", "<ReplaceBackupCtrlFrameAndPowerOnFailed/>",
                String.format(REPLACE, "1"), String.format(REPLACE, "9")),
            arguments("ZombieProcess", "<ZombieProcess/>", "USER PID STAT COMMAND##root 12 Z [TP_SysCtrlTPo]",
                "USER PID STAT COMMAND##root 12 S [TP_SysCtrlTPo]"),
            arguments("DualSingleSuspendIO", "<DualSingleSuspendIO/>",
                "{a/main/other/ctrl_info}admin:/diagnose>sys showrpcref\n2024-01-01 10:00:00 rpc"
                    + "##{a/main/event/event.txt}2024-01-01 10:05:00 event",
                "{a/main/other/ctrl_info}admin:/diagnose>sys showrpcref\n2024-01-01 10:00:00 rpc"
                    + "##{a/main/event/event.txt}2024-01-01 11:00:00 event"),
            arguments("RemoteReplicationBroken", "<RemoteReplicationBroken/>", pttinfo(5), pttinfo(0)),
            arguments("LockNotReleasedCausedServiceInterrupted", "<LockNotReleasedCausedServiceInterrupted/>", LOCK,
                LOCK + "##2024-01-01 10:05:00 alarm cleared param p9) type 2"),
            arguments("SmartIOCardWrongType", "<SmartIOCardWrongType/>", SMART_IO_HEAD + "2 |0", SMART_IO_HEAD + "1 |0"),
            // The parser reads the compared value from the attribute spelled "coampareValue"; a hit is a failing row.
            arguments("TableRowSingeColIterateExist", "<TableRowSingeColIterateExist colName='Status' "
                + "coampareValue='Normal' operator='in'/>", "Port Status\n---- ------\nP0 Normal\nP1 Fault",
                "Port Status\n---- ------\nP0 Normal\nP1 Normal"),
            arguments("TableRowSingeColIterateExist", "<TableRowSingeColIterateExist colName='Status' "
                + "coampareValue='Normal' operator='in'/>", "---- ------\nPort Status\n---- ------\nP0 Normal\nP1 Fault",
                "---- ------\nPort Status\n---- ------\nP0 Normal\nP1 Normal"),
            arguments("ValueCompare", "<ValueCompare operator='ge' compareValue='100'/>", "read preReadObjectData 150]",
                "read preReadObjectData 50]"),
            arguments("DoubleValueCampare", "<DoubleValueCampare/>", "volumeId=5 volume_id=6.", "volumeId=5 volume_id=5."),
            arguments("MultiValueCompare", "<MultiValueCompare operator='gt' time='100' compareValueDrivetype='CD' "
                + "compareValueStatFir='2' compareValueStatSec='8'/>", "stat(2) I_T_L(0_ABCDEFGH_1) time(150 ms)",
                "stat(2) I_T_L(0_ABCDEFGH_1) time(50 ms)"),
            // An I_T_L piece too short for the drive type, or a time without a unit, is a miss.
            arguments("MultiValueCompare", "<MultiValueCompare operator='gt' time='100' compareValueDrivetype='CD' "
                + "compareValueStatFir='2' compareValueStatSec='8'/>", "stat(2) I_T_L(0_ABCDEFGH_1) time(150 ms)",
                "stat(2) I_T_L(0_AB_1) time(150 ms)##stat(2) I_T_L(0_ABCDEFGH_1) time(150)"),
            // Host differences and a missing second device are both accepted (records narrowed or kept),
            // so content never rejects; only a file path without a separator does.
            arguments("CompareHostFromLunPair", "<CompareHostFromLunPair/>", "{a/dev1/x}Host 1##{a/dev2/x}Host 1",
                "{nosep}Host 1"),
            // A host of a host group that has no host record is skipped.
            arguments("CompareHostFromLunPair", "<CompareHostFromLunPair/>",
                esx("Linux").replace("ID:5\n", "ID:5\nID:6\n").replace("2100aa", "2100aa\nMultiPath Type: default"),
                "{nosep}Host 1"),
            arguments("CompareHostByModel", "<CompareHostByModel/>", byModel("6800 V3"), byModel("5500 V3")),
            arguments("CompareHostByESX", "<CompareHostByESX/>", esx("Vmware ESX"), esx("Linux")),
            // A host without a WWN line is compared with none.
            arguments("CompareHostByESX", "<CompareHostByESX/>",
                esx("Vmware ESX").replace("ID:5\n", "ID:6\nID:5\n") + "##{a/dev1/x}Host 6\nOs Type: Vmware ESX",
                esx("Linux")),
            arguments("CompareHostByALUA", "<CompareHostByALUA/>", alua("V300R003C10"), alua("V300R006C00")),
            arguments("LunCacheMirrorClosed", "<LunCacheMirrorClosed/>", "storage pool ID 0, ID 12",
                "The number of event logs is about to reach the upper limit"),
            arguments("JudgePairIsManual", "<JudgePairIsManual/>", "Recovery Policy: Manual",
                "Recovery Policy: Automatic"),
            arguments("DiskInfoCheck", "<DiskInfoCheck modelCV='ST900MM0006' modelOP='ge' versionCV='N003,N004' "
                + "versionOP='lt'/>", "Device Model: ST900MM0006\nFirmware Version: N002\n",
                "Device Model: ST900MM0006\nFirmware Version: N005\n"),
            // The SN lists come from ResourceParse's Mickey map, filled in mickeyData().
            arguments("DiskInfoCheckByExcel", "<DiskInfoCheckByExcel keyWord='Serial Number' excelName='Mickey'/>",
                "Serial Number: SN123", "Serial Number: SN999"),
            arguments("DiskInfoCheckByMickey", "<DiskInfoCheckByMickey versionCV='N004' versionOP='lt'/>",
                "Serial Number: SN123\nFirmware Version: N002\n", "Serial Number: SN123\nFirmware Version: N005\n"),
            arguments("DiskInfoCheckByDeviceModel", "<DiskInfoCheckByDeviceModel modelCV='ST900MM0006' modelOP='ge'/>",
                "Device Model: ST900MM0006\nSerial Number: SN123\n", "Device Model: ST2000NM\nSerial Number: SN123\n"));
    }

    /**
     * Three records: the command, the header and one data row. After the row's leading timestamp
     * there is one value per header column, with the argument placed in the blocked column; 5 is
     * accepted and 0 rejected.
     */
    private static String pttinfo(int blocked) {
        return "admin:/diagnose>quota show pttinfo##quotaType idx     base     used   remain    total faultRes  mirrRes  "
            + "blocked   adjust hm lm  cm wait##2024-01-01 10:00:00 WRITE 0 100 50 50 100 0 0 " + blocked + " 0 0 0 0 0";
    }

    /** ModelVersion.equals compares all four fields; a missing one counts as empty. */
    private static String byModel(String model2) {
        // The LUN record that both arrays share, ending with Product Model, which is fixed on dev1
        // and taken from model2 on dev2. A model2 that differs from dev1's model is accepted, and
        // an equal one is rejected.
        String lun = "    ID : 1\nHyperMetro ID(s): 0x1\nTotal number of LUN: 1\nProduct Version: V300R006C50\n"
            + "Patch Version: SPC100\nNumber of total controllers: 2\nProduct Model: ";
        return on("dev1", lun + "5500 V3") + "##" + on("dev2", lun + model2);
    }

    /** Puts every record of recs on file a/dev/x. */
    private static String on(String dev, String recs) {
        // Prefixing ## lets the first record get a path as well, and substring(2) drops that
        // prefix again; on("dev1", "p##q") gives {a/dev1/x}p##{a/dev1/x}q.
        return ("##" + recs).replace("##", "##{a/" + dev + "/x}").substring(2);
    }

    /** Both arrays trace HyperMetro 0x1 to host 5 with one WWN; only array 1 lists that host's LUNs. */
    private static String esx(String osType1) {
        // The records chain HyperMetro 0x1 to LUN 1, mapping view 7, host group 3 and host 5,
        // whose OS type is filled in and whose WWN is 2100aa. Only dev1 adds the host's LUN list,
        // and dev2's host is always Linux. The OS type passed by the CompareHostByESX row is
        // accepted, and Linux on both arrays is rejected.
        String chain = "    ID : 1\nHyperMetro ID(s): 0x1##LUN ID: 1\nMapping View INFO\nID: 7##Mapping View 7\n"
            + "Host Group Id:3##Host Group 3\nHost List:\nID:5\nMapping View INFO##Host 5\nOs Type: %s\nWWN: 2100aa";
        return on("dev1", String.format(chain, osType1) + "##show host lun host_id=5\n1  lun1  0") + "##"
            + on("dev2", String.format(chain, "Linux"));
    }

    /**
     * dev1 has HyperMetro 0x1 with the ALUA multipath type and a config.txt record giving model
     * and version, while dev2 holds the same HyperMetro under ID 2. Version V300R003C10 is
     * accepted and V300R006C00 rejected.
     */
    private static String alua(String version) {
        return on("dev1", "    ID : 1\nHyperMetro ID(s): 0x1##MultiPath Type: ALUA")
            + "##{a/dev1/config.txt}Product Model: 5500 V3\nProduct Version: " + version + "##"
            + on("dev2", "    ID : 2\nHyperMetro ID(s): 0x1");
    }

    @ParameterizedTest(name = "{0}")
    @MethodSource("rows")
    void acceptsAndRejects(String name, String xml, String accepted, String rejected) {
        // Each call parses a new command, so nothing from the accepted run carries over into the
        // rejected one.
        assertDoesNotThrow(() -> parse(name, xml).diagnose(records(accepted), Locale.ENGLISH));
        if (rejected.startsWith("+")) {
            assertDoesNotThrow(() -> parse(name, xml).diagnose(records(rejected.substring(1)), Locale.ENGLISH));
        } else {
            assertThrows(DiagnoseCommandExecuteException.class,
                () -> parse(name, xml).diagnose(records(rejected), Locale.ENGLISH));
        }
    }

    @Test
    void mapKnowsEveryCommandOfTheTable() {
        // Reads the name column of the table; names repeat across rows, so 46 counts the distinct
        // commands, and each of them must have a parser in the map.
        List<String> names = rows().map(row -> (String) row.get()[0]).collect(Collectors.toList());
        assertEquals(46, new HashSet<>(names).size());
        names.forEach(name -> assertNotNull(DiagnoseCommandParserMap.get(name), name));
    }

    private static DiagnoseCommand parse(String name, String xml) throws Exception {
        Element el = DocumentHelper.parseText(xml).getRootElement();
        // The element name must equal the row's name, so a row whose XML names another command
        // fails here instead of testing the wrong parser.
        assertEquals(name, el.getName());
        return DiagnoseCommandParserMap.get(name).parse(el, DeviceType.ENTERPRISE_STORAGE);
    }

    private static Vector<RecordInfo> records(String spec) {
        Vector<RecordInfo> records = new Vector<>();
        for (String content : spec.isEmpty() ? new String[0] : spec.split("##")) {
            RecordInfo record = new RecordInfo();
            record.setFilePath("log/dev1/messages");
            if (content.startsWith("{")) {
                record.setFilePath(content.substring(1, content.indexOf('}')));
                content = content.substring(content.indexOf('}') + 1);
            }
            record.setContent(content);
            // Line numbers count from 1 in spec order and are taken before the record is added.
            record.setLineNumber(records.size() + 1);
            record.setRule(RULE);
            record.setDateInfo(date(content));
            records.add(record);
        }
        return records;
    }

    private static DateInfo date(CharSequence content) {
        Matcher m = DATE.matcher(content);
        try {
            // Keeps the matched text together with its epoch milliseconds in the JVM's default
            // time zone, using a new SimpleDateFormat on each call.
            return m.find() ? new DateInfo(m.group(), new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(m.group())
                .getTime()) : null;
        } catch (java.text.ParseException e) {
            // ParseException is a checked exception, and the MatchCommand.find override that calls
            // date declares none, so it is rethrown unchecked.
            throw new IllegalStateException(e);
        }
    }
}
