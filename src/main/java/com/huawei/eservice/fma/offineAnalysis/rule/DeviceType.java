/*
 * Registry of fixed device type instances, each pairing a display name, a code string, a Chinese
 * name and a rule directory name with its own set of rule caches. A static map keyed by the code
 * holds all eleven constants, and values, value2Type, selectType, getModel and getModelList all
 * iterate over it. RuleManager fills one instance's caches from that instance's rule directory.
 * The static queries then search across every registered type, so the caches of two types are
 * never shared. Lookups that find nothing fall back to ENTERPRISE_STORAGE or return null,
 * depending on the method.
 */
package com.huawei.eservice.fma.offineAnalysis.rule;

import com.huawei.eservice.fma.offineAnalysis.rule.cache.CauseGroupCache;
import com.huawei.eservice.fma.offineAnalysis.rule.cache.DateMatcherCache;
import com.huawei.eservice.fma.offineAnalysis.rule.cache.FaultTypeCache;
import com.huawei.eservice.fma.offineAnalysis.rule.cache.FileCategorizerCache;
import com.huawei.eservice.fma.offineAnalysis.rule.cache.ResourceCache;
import com.huawei.eservice.fma.offineAnalysis.rule.cache.RuleCache;
import com.huawei.eservice.fma.offineAnalysis.rule.cache.VersionSupportsCache;
import com.huawei.eservice.fma.offineAnalysis.rule.model.FaultNode;
import com.huawei.eservice.fma.offineAnalysis.rule.model.Model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * @Description  The device type registration class
 */
public class DeviceType implements Serializable {
    /**
     * Enterprise Storage Type
     */
    public static final DeviceType ENTERPRISE_STORAGE = new DeviceType("Enterprise Storage", "01", "企业存储" , "unifined");
    /**
     * 9000 Series Type
     */
    public static final DeviceType SERIES_9000_STORAGE = new DeviceType("Distributed_File_Storage", "02", "分布式文件存储" , "Distributed_File_Storage");
    /**
     * Intelligent Server
     */
    public static final DeviceType INTELLI_SERVER = new DeviceType("Intelligent Servers",  "03", "智能服务器" , "Intelligent_Servers");

    /**
     * Distributed Block Storage(DBS)
     */
    public static final DeviceType DISTRIBUTED_BLOCK_STORAGE = new DeviceType("Distributed Block Storage",  "04", "分布式块存储" , "distribute_block_storage");
    /**
     * The Switch Storage
     */
    public static final DeviceType SWITCH_STORAGE = new DeviceType("Switch Storage", "05", "存储交换机", "Switch_Storage");

    /**
     * The TaiShan Server
     */
    public static final DeviceType TAISHAN_SERVER = new DeviceType("TaiShan Servers", "06", "TaiShan服务器", "TaiShan_Servers");

    /**
     * The Storage Host
     */
    public static final DeviceType HOST_STORAGE = new DeviceType("StorageHost", "07", "存储主机", "StorageHost");
    /**
     * The Distributed Storage
     */
    public static final DeviceType DISTRIBUTED_STORAGE = new DeviceType("Distributed Storage", "08", "分布式对象&大数据", "Distributed_Object_Storage");

    /**
     * The Distributed Pacific Storage
     */
    public static final DeviceType DISTRIBUTED_PACIFIC_STORAGE = new DeviceType("Distributed Pacific", "11", "分布式融合", "Distributed_Storage");

    /**
     * The Atlas Servers
     */
    public static final DeviceType ATLAS_SERVER = new DeviceType("Atlas Servers", "12", "Atlas服务器", "atlas");

    /**
     * The E9000H Servers
     */
    public static final DeviceType E9000H_SERVER = new DeviceType("E9000H Servers", "15", "E9000H服务器", "e9000");

    private static final long serialVersionUID = 1L;

    /**
     * Keyed by the code from getValue; as a HashMap its iteration order is not declaration order,
     * and that order decides which type wins in getModel and selectType when a model name is known
     * to more than one type.
     */
    private static final Map<String, DeviceType> MAP = new HashMap<String, DeviceType>();

    static {
        // The constants are declared above this block, and static initializers run in textual
        // order, so they already exist here. Each code must be unique, because a repeated code
        // would replace the earlier entry and drop it from values().
        MAP.put(ENTERPRISE_STORAGE.getValue(), ENTERPRISE_STORAGE);
        MAP.put(SERIES_9000_STORAGE.getValue(), SERIES_9000_STORAGE);
        MAP.put(INTELLI_SERVER.getValue(), INTELLI_SERVER);
        MAP.put(DISTRIBUTED_BLOCK_STORAGE.getValue(), DISTRIBUTED_BLOCK_STORAGE);
        MAP.put(SWITCH_STORAGE.getValue(), SWITCH_STORAGE);
        MAP.put(TAISHAN_SERVER.getValue(), TAISHAN_SERVER);
        MAP.put(HOST_STORAGE.getValue(),HOST_STORAGE);
        MAP.put(DISTRIBUTED_STORAGE.getValue(),DISTRIBUTED_STORAGE);
        MAP.put(DISTRIBUTED_PACIFIC_STORAGE.getValue(),DISTRIBUTED_PACIFIC_STORAGE);
        MAP.put(ATLAS_SERVER.getValue(),ATLAS_SERVER);
        MAP.put(E9000H_SERVER.getValue(),E9000H_SERVER);
    }

    // XML parsing results of the caches

    private List<FaultNode> faultNodeCache = new ArrayList<FaultNode>();

    /**
     * This cache and the ones below are created by the private constructor; an instance made with
     * the public no-argument constructor has them all null.
     */
    private VersionSupportsCache versionSupportsCache;

    private FileCategorizerCache fileCategorizerCache;

    private DateMatcherCache dateMatcherCache;

    private RuleCache ruleCache;

    private FaultTypeCache faultTypeCache;

    private CauseGroupCache causeGroupCache;

    private ResourceCache resourceCache;

    private String name;

    private String value;

    private String chineseName;

    private String ruleDirName;

    /**
     * An instance built here has null name, value and caches and is not registered in MAP, so the
     * static lookups never see it.
     */
    public DeviceType() {
    }

    /**
     * Each constant gets fresh caches of every kind.
     */
    private DeviceType(String name, String value, String chineseName, String ruleDirName) {
        this.name = name;
        this.value = value;
        this.chineseName = chineseName;
        this.ruleDirName = ruleDirName;
        this.versionSupportsCache = new VersionSupportsCache();
        this.fileCategorizerCache = new FileCategorizerCache();
        this.dateMatcherCache = new DateMatcherCache();
        this.faultTypeCache = new FaultTypeCache();
        this.ruleCache = new RuleCache();
        this.causeGroupCache = new CauseGroupCache();
        this.resourceCache = new ResourceCache();
    }

    /**
     * Runs clearCaches on every registered type.
     */
    public static final void clearAllCaches() {
        for (Map.Entry<String, DeviceType> deviceTypeEntry : MAP.entrySet()) {
            deviceTypeEntry.getValue().clearCaches();
        }

    }

    /**
     * Empties six caches; resourceCache and faultNodeCache are not touched here.
     */
    public final void clearCaches() {
        this.versionSupportsCache.clear();
        this.fileCategorizerCache.clear();
        this.dateMatcherCache.clear();
        this.ruleCache.clear();
        this.faultTypeCache.clear();
        this.causeGroupCache.clear();
    }

    /**
     * Asks each type's version cache in map order and returns the first non-null model, or null
     * when no type knows this model and version.
     */
    public static final Model getModel(String modelName, String versionName) {
        Model m = null;
        for (DeviceType storageDeviceType : DeviceType.values()) {
            m = storageDeviceType.versionSupportsCache.getModel(modelName,
                    versionName);
            if (m != null) {
                return m;
            }
        }
        return m;
    }

    /**
     * Same scan by model name alone; null if no type matches.
     */
    public static final Model getModel(String modelName) {
        Model m = null;
        for (DeviceType storageDeviceType : DeviceType.values()) {
            m = storageDeviceType.versionSupportsCache.getModel(modelName);
            if (m != null) {
                return m;
            }
        }
        return m;
    }

    /**
     * Picks the first type whose version cache knows the model. For an unknown model it returns
     * ENTERPRISE_STORAGE rather than null, so callers always get a type.
     */
    public static final DeviceType selectType(String modelName) {
        for (DeviceType storageDeviceType : DeviceType.values()) {
            if (storageDeviceType.versionSupportsCache.getModel(modelName) != null) {
                return storageDeviceType;
            }
        }

        return ENTERPRISE_STORAGE;
    }

    /**
     * Concatenates the model lists of all types; a model listed by two types appears twice.
     */
    public static final List<Model> getModelList() {
        List<Model> modelList = new ArrayList<Model>();
        for (DeviceType storageDeviceType : DeviceType.values()) {
            modelList.addAll(storageDeviceType.versionSupportsCache
                    .getModelList());
        }
        return modelList;
    }

    public static List<DeviceType> values() {
        // A new list on each call, so callers may change it without touching MAP.
        return new ArrayList<DeviceType>(MAP.values());
    }

    /**
     * value to DeviceType
     * @param value
     * @return
     */
    public static DeviceType value2Type(String value){
        // Scans linearly instead of calling MAP.get. An unknown code, or null (equals(null) is
        // false for every type), falls back to ENTERPRISE_STORAGE.
        for (DeviceType dt : values())
        {
            if (dt.getValue().equals(value)) {
                return dt;
            }
        }

        return ENTERPRISE_STORAGE;
    }


    /**
     * logic used to decide domain they belongs to
     * @param domain
     * @return
     */
    public static boolean decideDomain(String domain) {
        // True only for the codes "03" and "06"; a null domain throws NullPointerException because
        // equals is called on it.
        return domain.equals(INTELLI_SERVER.getValue()) || domain.equals(TAISHAN_SERVER.getValue());
    }

    public static Map<String, DeviceType> getMap() {
        // Returns the live registry map, so changes made through it affect every lookup above.
        return MAP;
    }

    public VersionSupportsCache getVersionSupportsCache() {
        return versionSupportsCache;
    }

    public FileCategorizerCache getFileCategorizerCache() {
        return fileCategorizerCache;
    }

    public RuleCache getRuleCache() {
        return ruleCache;
    }

    public String getChineseName() {
        return chineseName;
    }

    public FaultTypeCache getFaultTypeCache() {
        return faultTypeCache;
    }

    public CauseGroupCache getCauseGroupCache() {
        return causeGroupCache;
    }

    public DateMatcherCache getDateMatcherCache() {
        return dateMatcherCache;
    }

    public ResourceCache getResourceCache() {
        return resourceCache;
    }

    public List<FaultNode> getFaultNodeCache() {
        return faultNodeCache;
    }

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }

    public String getRuleDirName() {
        return ruleDirName;
    }
}
