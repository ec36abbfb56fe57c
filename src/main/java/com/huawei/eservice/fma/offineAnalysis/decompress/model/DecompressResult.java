package com.huawei.eservice.fma.offineAnalysis.decompress.model;

/**
 * Description: 外部解压工具的执行结果, its standard output and error text
 *
 **/
public class DecompressResult {
    private String info = "";

    private String errorInfo = "";

    public String getInfo() {
        return info;
    }

    public String getErrorInfo() {
        return errorInfo;
    }
}
