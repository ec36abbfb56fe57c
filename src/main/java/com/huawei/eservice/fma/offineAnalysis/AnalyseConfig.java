package com.huawei.eservice.fma.offineAnalysis;

import com.huawei.eservice.fma.offineAnalysis.rule.DeviceType;

import java.util.List;

import lombok.Data;

/**
 * 分析入参类
 * 
 */
@Data
public class AnalyseConfig {
    /**
     * 规则库路径 
     */
    private String rulePath;
    /**
     * 7z 工具路径
     */
    private String zipToolPath;
    /**
     * 设备类型，初始化时加载对应规则。
     * 如果不确定设备类型，可以传空，则默认加载企业级规则库。
     */
    private List<DeviceType> deviceTypes;
}
