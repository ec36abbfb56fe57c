package com.huawei.eservice.fma.offineAnalysis.legacy.command.threeaxe.constant;

import java.util.regex.Pattern;

/**
 * Pattern for parsing
 */
public class ThreeaxeDiskPatternConstant {
    /**
     Disk Domain  alarm
     */
    public static final Pattern DISK_DOMAIN_ALARM_PATTERN = Pattern.compile("ID\\s*:\\s*0[Xx]10[Aa]0002");

    /**
     Disk pull out alarm
     */
    public static final Pattern DISK_PULL_OUT_ALARM_PATTERN = Pattern.compile("ID\\s*:\\s*0[Xx]10[Aa]0008");

    /**
     disk reconstruction event
     */
    public static final Pattern DISK_RECONSTRUCTION_PATTERN = Pattern
        .compile("ID\\s*:\\s*0[Xx]1000010[Aa]000[Aa]");

    /**
     disk fault alarm
     */
    public static final Pattern DISK_FAULT_PATTERN = Pattern.compile("ID\\s*:\\s*0[Xx][Ff]000[Aa]010[Ff]");

    /**
     command: show disk general
     */
    public static final Pattern SHOW_DISK_GENERAL = Pattern.compile("show disk general");

    /**
     command: show disk_domain general
     */
    public static final Pattern SHOW_DISK_DOMAIN_GENERAL = Pattern.compile("show disk_domain general");

    /** match disk_domain block */
    public static final Pattern DISK_DOMAIN_INFO_PATTERN = Pattern
        .compile("[Dd]isk domain\\s*(\\(\\s*name \\s*\\w+\\s*,\\s*[Ii][Dd] \\s*\\w+\\s*\\)|\\("
            + "\\s*[Ii][Dd] \\s*\\w+\\s*,\\s*name \\s*\\w+\\s*\\))");

    /** entity name */
    public static final Pattern DISK_DOMAIN_NAME_PATTERN = Pattern.compile("name \\s*\\w+");

    /** entity id */
    public static final Pattern DISK_DOMAIN_ID_PATTERN = Pattern.compile("[Ii][Dd] \\s*\\w+");

    /** match disk block */
    public static final Pattern DISK_INFO_PATTERN = Pattern
        .compile("[Dd]isk \\s*\\(\\s*(([Dd]isk [Ee]nclosure|[Ss]lot [Ii][Dd]|[Tt]ype|[Ss]erial [Nn]umber) "
            + "\\s*\\w+,?\\s*)+\\s*\\)");
    /** match disk block */
    public static final Pattern FAULT_DISK_INFO_PATTERN =
        Pattern.compile(
            "[Dd]isk \\s*\\(\\s*((.* [Ee]nclosure|[Ss]lot|[Ss]erial [Nn]umber|[Ii]tem) \\s*\\w+,?\\s*)+\\s*\\)");

    /** entity enclosure */
    public static final Pattern DISK_ENCLOSURE_PATTERN = Pattern.compile("[Ee]nclosure \\s*\\w+");

    /** entity slot */
    public static final Pattern DISK_SLOT_PATTERN = Pattern.compile("[Ss]lot [Ii][Dd] \\s*\\w+");
    /** entity slot */
    public static final Pattern FAULT_DISK_SLOT_PATTERN = Pattern.compile("[Ss]lot \\s*\\w+");

    /** entity type */
    public static final Pattern DISK_TYPE_PATTERN = Pattern.compile("[Tt]ype \\s*\\w+");

    /** serial number */
    public static final Pattern DISK_SN_PATTERN = Pattern.compile("[Ss]erial [Nn]umber \\s*\\w+");
}
