/*
 * Maps diagnose command names to DiagnoseCommandParser objects so a caller holding a command name
 * can get the parser for it. The table is filled once, in the static initializer, when the class
 * is first initialized, and get only reads it afterwards. Each key holds a single parser object
 * created at that time, so every lookup of the same name returns the same instance, and any state
 * a parser keeps is shared by all callers. Names not in the table give null.
 */
package com.huawei.eservice.fma.offineAnalysis.rule.parser;

import com.huawei.eservice.fma.offineAnalysis.legacy.diagnose.BBUBuckCheckParser;
import com.huawei.eservice.fma.offineAnalysis.legacy.diagnose.BBUCoreCheckParser;
import com.huawei.eservice.fma.offineAnalysis.legacy.diagnose.BBUStatusCheckParser;
import com.huawei.eservice.fma.offineAnalysis.legacy.diagnose.BoardVoltageCheckParser;
import com.huawei.eservice.fma.offineAnalysis.legacy.diagnose.CompareHostByALUAParser;
import com.huawei.eservice.fma.offineAnalysis.legacy.diagnose.CompareHostByESXParser;
import com.huawei.eservice.fma.offineAnalysis.legacy.diagnose.CompareHostByModelParser;
import com.huawei.eservice.fma.offineAnalysis.legacy.diagnose.CompareHostFromLunPairParser;
import com.huawei.eservice.fma.offineAnalysis.legacy.diagnose.CountParser;
import com.huawei.eservice.fma.offineAnalysis.legacy.diagnose.DirtyDataCheckParser;
import com.huawei.eservice.fma.offineAnalysis.legacy.diagnose.DiskInfoCheckByDeviceModelParser;
import com.huawei.eservice.fma.offineAnalysis.legacy.diagnose.DiskInfoCheckByExcelParser;
import com.huawei.eservice.fma.offineAnalysis.legacy.diagnose.DiskInfoCheckByMickeyParser;
import com.huawei.eservice.fma.offineAnalysis.legacy.diagnose.DiskInfoCheckParser;
import com.huawei.eservice.fma.offineAnalysis.legacy.diagnose.DoubleValueCompareParser;
import com.huawei.eservice.fma.offineAnalysis.legacy.diagnose.DualSingleSuspendIOParer;
import com.huawei.eservice.fma.offineAnalysis.legacy.diagnose.DynamicActionParser;
import com.huawei.eservice.fma.offineAnalysis.legacy.diagnose.ErrorToMinisystemDiagnoseParser;
import com.huawei.eservice.fma.offineAnalysis.legacy.diagnose.ExtentRepairedFailedParser;
import com.huawei.eservice.fma.offineAnalysis.legacy.diagnose.FileSysFragmentParser;
import com.huawei.eservice.fma.offineAnalysis.legacy.diagnose.FileSysWriteParser;
import com.huawei.eservice.fma.offineAnalysis.legacy.diagnose.IntegerCompareParser;
import com.huawei.eservice.fma.offineAnalysis.legacy.diagnose.JudgePairIsManualParser;
import com.huawei.eservice.fma.offineAnalysis.legacy.diagnose.KeyValueCompareParser;
import com.huawei.eservice.fma.offineAnalysis.legacy.diagnose.KeyValueIterateCompareParser;
import com.huawei.eservice.fma.offineAnalysis.legacy.diagnose.KeywordFromErrorcodeParser;
import com.huawei.eservice.fma.offineAnalysis.legacy.diagnose.KeywordFromSystemlogParser;
import com.huawei.eservice.fma.offineAnalysis.legacy.diagnose.LockNotReleasedCausedServiceInterruptedParser;
import com.huawei.eservice.fma.offineAnalysis.legacy.diagnose.LunCacheMirrorClosedParser;
import com.huawei.eservice.fma.offineAnalysis.legacy.diagnose.MemoryShieldPowerFailParser;
import com.huawei.eservice.fma.offineAnalysis.legacy.diagnose.MultiCofferPulledOutParser;
import com.huawei.eservice.fma.offineAnalysis.legacy.diagnose.MultiDiskFaultCauseDiskDomainFaultPaser;
import com.huawei.eservice.fma.offineAnalysis.legacy.diagnose.MultiTableRowKeyValueColIterateCompareParser;
import com.huawei.eservice.fma.offineAnalysis.legacy.diagnose.MultiTableRowKeyValueCompareParser;
import com.huawei.eservice.fma.offineAnalysis.legacy.diagnose.MultiTableRowRepeatColValueCompareParser;
import com.huawei.eservice.fma.offineAnalysis.legacy.diagnose.MultiValueCompareParser;
import com.huawei.eservice.fma.offineAnalysis.legacy.diagnose.RemoteReplicationBrokenParser;
import com.huawei.eservice.fma.offineAnalysis.legacy.diagnose.ReplaceBackupCtrlFrameAndPowerOnFailedParser;
import com.huawei.eservice.fma.offineAnalysis.legacy.diagnose.SmartIOCardWrongTypeParser;
import com.huawei.eservice.fma.offineAnalysis.legacy.diagnose.TableRowKeyValueColIterateCompareParser;
import com.huawei.eservice.fma.offineAnalysis.legacy.diagnose.TableRowMultiColIterateCompareParser;
import com.huawei.eservice.fma.offineAnalysis.legacy.diagnose.TableRowSingeColIterateExistParser;
import com.huawei.eservice.fma.offineAnalysis.legacy.diagnose.TableRowSingleColIterateCompareParser;
import com.huawei.eservice.fma.offineAnalysis.legacy.diagnose.TxRxPowerCheckParser;
import com.huawei.eservice.fma.offineAnalysis.legacy.diagnose.ValueCompareParser;
import com.huawei.eservice.fma.offineAnalysis.legacy.diagnose.ZombieProcessParser;

import java.util.HashMap;
import java.util.Map;

/**
 * Diagnose Command Parser Map
 */
public class DiagnoseCommandParserMap {
    /**
     * Keyed by exact, case-sensitive command name. Because put replaces an earlier entry with the
     * same key, adding a name that is already present would swap out the parser rather than fail.
     */
    private static final Map<String, DiagnoseCommandParser> MAP = new HashMap<>();

    static {
        // For most entries the key is the parser class name without its Parser suffix, e.g.
        // "KeyValueCompare" gives KeyValueCompareParser; the entries commented below differ, and
        // lookups must use the key exactly as written here.
        MAP.put("KeyValueIterateCompare", new KeyValueIterateCompareParser());
        MAP.put("KeyValueCompare", new KeyValueCompareParser());
        MAP.put("TableRowSingleColIterateCompare", new TableRowSingleColIterateCompareParser());
        MAP.put("TableRowKeyValueColIterateCompare", new TableRowKeyValueColIterateCompareParser());
        MAP.put("MultiTableRowKeyValueColIterateCompare", new MultiTableRowKeyValueColIterateCompareParser());
        MAP.put("IntegerCompare", new IntegerCompareParser());
        MAP.put("Count", new CountParser());
        MAP.put("TableRowMultiColIterateCompare", new TableRowMultiColIterateCompareParser());
        MAP.put("MultiTableRowRepeatColValueCompare", new MultiTableRowRepeatColValueCompareParser());
        MAP.put("TxRxPowerCheck", new TxRxPowerCheckParser());
        MAP.put("BBUBuckCheck", new BBUBuckCheckParser());
        MAP.put("BBUCoreCheck", new BBUCoreCheckParser());
        MAP.put("BoardVoltageCheck", new BoardVoltageCheckParser());
        // The key ends in "Fault" while the class name ends in "Paser", so only
        // "MultiDiskFaultCauseDiskDomainFault" finds this parser.
        MAP.put("MultiDiskFaultCauseDiskDomainFault", new MultiDiskFaultCauseDiskDomainFaultPaser());
        MAP.put("MultiTableRowKeyValueCompare", new MultiTableRowKeyValueCompareParser());
        // The key omits the "Diagnose" part of the class name: get("ErrorToMinisystemDiagnose")
        // returns null, and only "ErrorToMinisystem" finds ErrorToMinisystemDiagnoseParser.
        MAP.put("ErrorToMinisystem", new ErrorToMinisystemDiagnoseParser());
        MAP.put("MemoryShieldPowerFail", new MemoryShieldPowerFailParser());
        MAP.put("BBUStatusCheck", new BBUStatusCheckParser());
        MAP.put("DirtyDataCheck", new DirtyDataCheckParser());
        MAP.put("FileSysWrite", new FileSysWriteParser());
        MAP.put("FileSysFragment", new FileSysFragmentParser());
        MAP.put("DynamicAction", new DynamicActionParser());
        MAP.put("KeywordFromSystemlog", new KeywordFromSystemlogParser());
        MAP.put("KeywordFromErrorcode", new KeywordFromErrorcodeParser());
        MAP.put("MultiCofferPulledOut", new MultiCofferPulledOutParser());
        MAP.put("ExtentRepairedFailed", new ExtentRepairedFailedParser());
        MAP.put("ReplaceBackupCtrlFrameAndPowerOnFailed",
                new ReplaceBackupCtrlFrameAndPowerOnFailedParser());
        MAP.put("ZombieProcess", new ZombieProcessParser());
        // Registered under "DualSingleSuspendIO"; the class it maps to is
        // DualSingleSuspendIOParer.
        MAP.put("DualSingleSuspendIO", new DualSingleSuspendIOParer());
        MAP.put("RemoteReplicationBroken", new RemoteReplicationBrokenParser());
        MAP.put("LockNotReleasedCausedServiceInterrupted",
                new LockNotReleasedCausedServiceInterruptedParser());
        MAP.put("SmartIOCardWrongType", new SmartIOCardWrongTypeParser());
        MAP.put("TableRowSingeColIterateExist", new TableRowSingeColIterateExistParser());
        MAP.put("ValueCompare", new ValueCompareParser());
        // The key is spelled "DoubleValueCampare", so get("DoubleValueCompare") returns null and
        // only this exact spelling reaches DoubleValueCompareParser.
        MAP.put("DoubleValueCampare", new DoubleValueCompareParser());
        MAP.put("MultiValueCompare", new MultiValueCompareParser());
        // The four CompareHost keys are independent entries. Lookup does no prefix or fallback
        // matching, so an unknown variant such as "CompareHostByFoo" gives null, not one of these.
        MAP.put("CompareHostFromLunPair", new CompareHostFromLunPairParser());
        MAP.put("CompareHostByModel", new CompareHostByModelParser());
        MAP.put("CompareHostByESX", new CompareHostByESXParser());
        MAP.put("CompareHostByALUA", new CompareHostByALUAParser());
        MAP.put("LunCacheMirrorClosed", new LunCacheMirrorClosedParser());
        MAP.put("JudgePairIsManual", new JudgePairIsManualParser());
        // The same holds for the DiskInfoCheck family: "DiskInfoCheckByExcel" maps only to its own
        // parser and never falls back to the plain "DiskInfoCheck" entry.
        MAP.put("DiskInfoCheck", new DiskInfoCheckParser());
        MAP.put("DiskInfoCheckByExcel", new DiskInfoCheckByExcelParser());
        MAP.put("DiskInfoCheckByMickey", new DiskInfoCheckByMickeyParser());
        MAP.put("DiskInfoCheckByDeviceModel", new DiskInfoCheckByDeviceModelParser());
    }

    /**
     * Returns the shared parser registered for commandName, or null when the name is unknown, so
     * callers must handle null. A null argument also returns null, since HashMap accepts a null
     * key and none is stored. The final modifier on this static method only stops subclasses from
     * hiding it.
     */
    public static final DiagnoseCommandParser get(String commandName) {
        return MAP.get(commandName);
    }
}
