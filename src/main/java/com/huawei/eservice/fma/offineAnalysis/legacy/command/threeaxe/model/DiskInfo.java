/*
 * Holds one disk named in an alarm text, with its location, type, serial number, disk domain,
 * alarm kind and time. Both constructors find a disk block in the text with a pattern and hand it
 * to parse, which fills enclosure, slot, type and serial number from the last word of each
 * attribute match. The longer constructor then joins enclosure and slot into a key and looks up
 * the domain ID, domain name and type in maps the caller supplies. Equality and hashing rest on
 * enclosure, slot and type only, and ordering puts the latest alarm first.
 */
package com.huawei.eservice.fma.offineAnalysis.legacy.command.threeaxe.model;

import com.huawei.eservice.fma.offineAnalysis.legacy.command.threeaxe.constant.ThreeaxeDiskPatternConstant;
import com.huawei.eservice.fma.offineAnalysis.legacy.command.threeaxe.enumer.DiskAlarm;
import com.huawei.eservice.fma.offineAnalysis.rule.model.DateInfo;
import com.huawei.eservice.fma.offineAnalysis.utils.MatcherUtils;

import java.io.Serializable;
import java.util.Map;
import java.util.regex.Matcher;

/**
 * Store disk info .
 */
public class DiskInfo implements Serializable, Comparable<DiskInfo> {

    private static final long serialVersionUID = 1L;

    // the enclosure
    /** may be null */
    private String enclosure;

    // the slot
    /** may be null */
    private String slot;

    // disk type
    /** may be null */
    private String type;

    // serial number
    /** may be null */
    private String sn;

    /** The domain */
    private DiskDomain diskDomain;

    // disk alarm
    private DiskAlarm diskAlarm;

    // when the disk alarm occurred
    private DateInfo dateInfo;

    /**
     * Builds the key "enclosure.slot" (for example "CTE0.3"), which gives the domain ID in
     * diskMap; that ID gives the domain name in diskdomainMap, and the same key gives the type in
     * disktypeMap.
     */
    public DiskInfo(CharSequence content, DateInfo di, DiskAlarm diskAlarm, Map<String, String> diskMap,
        Map<String, String> diskdomainMap, Map<String, String> disktypeMap) {
        Matcher diskInfoMatcher = MatcherUtils.match(content, ThreeaxeDiskPatternConstant.FAULT_DISK_INFO_PATTERN);
        if (diskInfoMatcher != null) {
            String diskInfo = diskInfoMatcher.group();
            parse(diskInfo);
        }
        this.dateInfo = di;
        this.diskAlarm = diskAlarm;
        String diskStr = getEnclosure() + "." + getSlot();
        String diskDoID = diskMap.get(diskStr);
        String diskDoName = diskdomainMap.get(diskDoID);
        // Runs after parse, so the map's type replaces any type read from the text.
        this.type = disktypeMap.get(diskStr);
        this.diskDomain = new DiskDomain(di, DiskAlarm.DISK_DOMAIN_ALARM, diskDoID, diskDoName);
    }

    /**
     * Parses the general disk layout and lets DiskDomain read the domain from the same text.
     */
    public DiskInfo(CharSequence content, DateInfo di, DiskAlarm diskAlarm) {
        Matcher diskInfoMatcher = MatcherUtils.match(content, ThreeaxeDiskPatternConstant.DISK_INFO_PATTERN);
        if (diskInfoMatcher != null) {
            String diskInfo = diskInfoMatcher.group();
            parse(diskInfo);
        }
        this.dateInfo = di;
        this.diskAlarm = diskAlarm;
        this.diskDomain = new DiskDomain(content, di, DiskAlarm.DISK_DOMAIN_ALARM);
    }

    /**
     * Each attribute keeps the last whitespace-separated word of its match, so "Enclosure CTE0"
     * gives "CTE0"; an attribute with no returned match keeps its earlier value.
     */
    private void parse(String diskInfo) {
        Matcher enclosureAttrMatcher = MatcherUtils.match(diskInfo, ThreeaxeDiskPatternConstant.DISK_ENCLOSURE_PATTERN);

        if (enclosureAttrMatcher != null) {
            String[] arr = enclosureAttrMatcher.group().split("\\s+");
            this.enclosure = arr[arr.length - 1];
        }

        // The "Slot ID" form is tried first because the shorter "Slot" pattern would match "Slot
        // ID 5" and take "ID" as the slot.
        Matcher slotAttrMatcher = MatcherUtils.match(diskInfo, ThreeaxeDiskPatternConstant.DISK_SLOT_PATTERN);
        if (slotAttrMatcher != null) {
            String[] arr = slotAttrMatcher.group().split("\\s+");
            this.slot = arr[arr.length - 1];
        } else {
            slotAttrMatcher = MatcherUtils.match(diskInfo, ThreeaxeDiskPatternConstant.FAULT_DISK_SLOT_PATTERN);
            if (slotAttrMatcher != null) {
                String[] arr = slotAttrMatcher.group().split("\\s+");
                this.slot = arr[arr.length - 1];
            }
        }

        Matcher typeAttrMatcher = MatcherUtils.match(diskInfo, ThreeaxeDiskPatternConstant.DISK_TYPE_PATTERN);
        if (typeAttrMatcher != null) {
            String[] arr = typeAttrMatcher.group().split("\\s+");
            this.type = arr[arr.length - 1];
        }

        Matcher snAttrMatcher = MatcherUtils.match(diskInfo, ThreeaxeDiskPatternConstant.DISK_SN_PATTERN);
        if (snAttrMatcher != null) {
            String[] arr = snAttrMatcher.group().split("\\s+");
            this.sn = arr[arr.length - 1];
        }

    }

    // Sort by time, latest first
    @Override
    public int compareTo(DiskInfo o) {

        // A missing date counts as time 0, so such disks sort after disks with positive times.
        long time1 = dateInfo == null ? 0 : dateInfo.getTime();
        long time2 = o.dateInfo == null ? 0 : o.dateInfo.getTime();

        // Descending by time: with time1 100 and time2 200 it returns 1, so this disk sorts after
        // the newer one.
        return time2 > time1 ? 1 : (time1 == time2 ? 0 : -1);
    }

    /**
     * Gets enclosure
     * 
     * @return the enclosure
     */
    public String getEnclosure() {
        return enclosure;
    }

    /**
     * Sets enclosure
     * 
     * @param enclosure the enclosure to set
     */
    public void setEnclosure(String enclosure) {
        this.enclosure = enclosure;
    }

    /**
     * Gets slot
     * 
     * @return the slot
     */
    public String getSlot() {
        return slot;
    }

    /**
     * Sets slot
     * 
     * @param slot the slot to set
     */
    public void setSlot(String slot) {
        this.slot = slot;
    }

    /**
     * Gets type
     * 
     * @return the type
     */
    public String getType() {
        return type;
    }

    /**
     * sets type
     * 
     * @param type the type to set
     */
    public void setType(String type) {
        this.type = type;
    }

    /**
     * Gets sn
     * 
     * @return the sn
     */
    public String getSn() {
        return sn;
    }

    /**
     * sets sn
     * 
     * @param sn the sn to set
     */
    public void setSn(String sn) {
        this.sn = sn;
    }

    /**
     * Gets diskDomain
     * 
     * @return the diskDomain
     */
    public DiskDomain getDiskDomain() {
        return diskDomain;
    }

    /**
     * gets dateInfo
     * 
     * @return the dateInfo
     */
    public DateInfo getDateInfo() {
        return dateInfo;
    }

    /**
     * gets diskAlarm
     * 
     * @return the diskAlarm
     */
    public DiskAlarm getDiskAlarm() {
        return diskAlarm;
    }

    /**
     * hash code
     * 
     * @return <code>int</code> the hash code
     */
    @Override
    public int hashCode() {
        // Uses the same three fields as equals so equal disks hash alike; sn, date, alarm and
        // domain are left out.
        final int prime = 31;
        int result = 1;
        result = prime * result + ((enclosure == null) ? 0 : enclosure.hashCode());
        result = prime * result + ((slot == null) ? 0 : slot.hashCode());
        result = prime * result + ((type == null) ? 0 : type.hashCode());
        return result;
    }

    /**
     * equals
     * 
     * @param obj another disk info object
     * @return <code>boolean</code> TRUE if these two objects are equals
     */
    @Override
    public boolean equals(Object obj) {
        // Entries with the same enclosure, slot and type are equal even when serial numbers, times
        // or alarms differ, which is what lets removeAll in DiskParseResultInfo match them.
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (getClass() != obj.getClass())
            return false;
        DiskInfo other = (DiskInfo)obj;
        if (enclosure == null) {
            if (other.enclosure != null)
                return false;
        } else if (!enclosure.equals(other.enclosure))
            return false;
        if (slot == null) {
            if (other.slot != null)
                return false;
        } else if (!slot.equals(other.slot))
            return false;
        if (type == null) {
            if (other.type != null)
                return false;
        } else if (!type.equals(other.type))
            return false;
        return true;
    }

    @Override
    public String toString() {
        return "Disk[enclosure=" + enclosure + ", slot=" + slot + ", type="
            + type + ", sn=" + sn + "], Occurred On " + dateInfo.getDate();
    }

}
