package com.huawei.eservice.fma.offineAnalysis;

import static com.huawei.eservice.fma.offineAnalysis.SystemConfig.DB_FILE_PATH;
import static com.huawei.eservice.fma.offineAnalysis.SystemConfig.LOG_DECOMPRESS_PATH;
import static com.huawei.eservice.fma.offineAnalysis.constant.VersionConstant.MODEL_NOT_FOUND;
import static com.huawei.eservice.fma.offineAnalysis.constant.VersionConstant.SN_NOT_FOUND;
import static com.huawei.eservice.fma.offineAnalysis.constant.VersionConstant.VERSION_NOT_FOUND;

import java.util.ArrayList;
import java.util.List;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

/**
 * 分析数据类
 * 
 */
@ToString
public class AnalyseData {
    /**
     * 日志路径<br>
     * 压缩包或日志文件夹路径
     */
    @Getter
    @Setter
    private String logPath;
    /**
     * 日志对应的设备sn，可不填
     */
    @Getter
    @Setter
    private String sn = SN_NOT_FOUND;
    /**
     * 日志对应的设备型号，可不填
     */
    @Getter
    @Setter
    private String model = MODEL_NOT_FOUND;
    /**
     * 日志对应的设备version，可不填
     */
    @Getter
    @Setter
    private String version = VERSION_NOT_FOUND;
    /**
     * 故障ID列表，如果为空，则分析所有故障
     */
    @Getter
    @Setter
    private List<String> faultIds = new ArrayList<>();
    /**
     * 指定诊断cause列表，如果为空，则诊断所有cause
     */
    @Getter
    @Setter
    private List<String> analyseCauseIds = new ArrayList<>();
    /**
     * 解压日志路径(如果不用默认的可以修改)
     */
    @Getter
    @Setter
    private String decompressPath = LOG_DECOMPRESS_PATH;
    /**
     * 数据库文件路径(如果不用默认的可以修改)
     */
    @Getter
    @Setter
    private String dbPath = DB_FILE_PATH;
}
