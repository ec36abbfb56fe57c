package com.huawei.eservice.fma.offineAnalysis.legacy.command.threeaxe.model;

import com.huawei.eservice.fma.offineAnalysis.legacy.command.threeaxe.constant.ThreeaxeDiskPatternConstant;
import com.huawei.eservice.fma.offineAnalysis.legacy.command.threeaxe.enumer.DiskAlarm;
import com.huawei.eservice.fma.offineAnalysis.rule.model.DateInfo;
import com.huawei.eservice.fma.offineAnalysis.utils.MatcherUtils;

import java.io.Serializable;
import java.util.Objects;
import java.util.regex.Matcher;

/**
 * Store disk domain info. Two domains are equal when id and name are.
 */
public class DiskDomain implements Serializable {

    private static final long serialVersionUID = 1L;

    /** may be null */
    private String id;

    /** may be null */
    private String name;

    // disk domain alarm
    private DiskAlarm diskAlarm;

    // when the alarm occurred
    private DateInfo dateInfo;

    public DiskDomain(DateInfo di, DiskAlarm diskAlarm, String id, String name) {
        this.dateInfo = di;
        this.diskAlarm = diskAlarm;
        this.id = id;
        this.name = name;
    }

    /**
     * Id and name take the last whitespace-separated token of their match inside the first disk
     * domain block, e.g. "Disk domain (name dd0, ID 1)" gives name "dd0" and id "1". Attributes
     * not found stay null.
     */
    public DiskDomain(CharSequence content, DateInfo di, DiskAlarm diskAlarm) {
        this(di, diskAlarm, null, null);
        Matcher domainMatcher = MatcherUtils.match(content, ThreeaxeDiskPatternConstant.DISK_DOMAIN_INFO_PATTERN);
        if (domainMatcher != null) {
            String domainInfo = domainMatcher.group();
            this.id = lastToken(MatcherUtils.match(domainInfo, ThreeaxeDiskPatternConstant.DISK_DOMAIN_ID_PATTERN));
            this.name = lastToken(MatcherUtils.match(domainInfo, ThreeaxeDiskPatternConstant.DISK_DOMAIN_NAME_PATTERN));
        }
    }

    private static String lastToken(Matcher matcher) {
        if (matcher == null) {
            return null;
        }
        String[] arr = matcher.group().split("\\s+");
        return arr[arr.length - 1];
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof DiskDomain)) {
            return false;
        }
        DiskDomain other = (DiskDomain) obj;
        return Objects.equals(id, other.id) && Objects.equals(name, other.name);
    }

    @Override
    public int hashCode() {
        return Objects.hash(id, name);
    }
}
