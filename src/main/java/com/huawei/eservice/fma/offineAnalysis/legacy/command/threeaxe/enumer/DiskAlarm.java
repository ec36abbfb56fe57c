package com.huawei.eservice.fma.offineAnalysis.legacy.command.threeaxe.enumer;

/**
 * all the disk alarms
 */
public enum DiskAlarm {
    /** disk domain alarm */
    DISK_DOMAIN_ALARM("0X10A0002", "09_01_01_01_01.issue.action.part5"),

    /** disk pull out */
    DISK_PULL_OUT_ALARM("0X10A0008", "09_01_01_01_01.issue.action.part4"),

    /** disk reconstruction event */
    DISK_RECONSTRUCTION_EVENT("0X1000010A000A", "09_01_01_01_01.issue.action.part3"),

    /** disk fault alarm */
    DISK_FAULT_ALARM("0XF000A010F", "09_01_01_01_01.issue.action.part2");
    /**
     * code is the upper-case form of the ID matched by the same-named pattern in
     * ThreeaxeDiskPatternConstant. name is the second constructor argument, not the constant's
     * name().
     */
    private String code;
    private String name;

    private DiskAlarm(String code, String name) {
        this.code = code;
        this.name = name;
    }

    /**
     * @return the code
     */
    public String getCode() {
        return code;
    }


    /**
     * @return the name
     */
    public String getName() {
        return name;
    }

}
