/*
 * Collects disks and disk domains found while parsing logs into pull-out, reconstruction and fault
 * lists plus a set of domains. Each getter returns a new list, so callers can change it without
 * touching the stored data. Once everything is added, removeReconstructionDiskFromPulloutDisk
 * takes reconstructed disks out of the other two lists.
 */
package com.huawei.eservice.fma.offineAnalysis.legacy.command.threeaxe.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * DiskParseResultInfo Disk parse result from log file.
 */
public class DiskParseResultInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    // Disk Domain set list
    private Set<DiskDomain> diskDomainSet = new HashSet<>();

    // actual disk pull out is the pullOutSet minus the reconstructionSet
    private ArrayList<DiskInfo> diskPullOutSet = new ArrayList<>();
    // the reconstruction disks
    private ArrayList<DiskInfo> diskReconstructionSet = new ArrayList<>();
    // all the fault disk set
    private ArrayList<DiskInfo> diskFaultSet = new ArrayList<>();

    /**
     * Duplicates are dropped according to DiskDomain's own equals.
     */
    public void addDiskDomain(DiskDomain dd) {
        this.diskDomainSet.add(dd);
    }

    public void addPullOutDisk(DiskInfo di) {
        this.diskPullOutSet.add(di);
    }

    public void addReconstructionDisk(DiskInfo di) {
        this.diskReconstructionSet.add(di);
    }

    public void addFaultDisk(DiskInfo di) {
        this.diskFaultSet.add(di);
    }

    public List<DiskDomain> getDiskDomainList() {
        return new ArrayList<>(diskDomainSet);
    }

    public List<DiskInfo> getDiskPullOutList() {
        return new ArrayList<>(diskPullOutSet);
    }

    public List<DiskInfo> getDiskReconstructionList() {
        return new ArrayList<>(diskReconstructionSet);
    }

    public List<DiskInfo> getDiskFaultList() {
        return new ArrayList<>(diskFaultSet);
    }

    /**
     * Matching uses DiskInfo.equals on enclosure, slot and type, so every entry for a disk with
     * any reconstruction entry is removed, whatever its time.
     */
    public void removeReconstructionDiskFromPulloutDisk() {
        diskPullOutSet.removeAll(diskReconstructionSet);
        diskFaultSet.removeAll(diskReconstructionSet);
    }

}
