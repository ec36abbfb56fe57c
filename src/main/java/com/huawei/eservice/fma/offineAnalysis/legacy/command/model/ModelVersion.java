/*
 * Holds four string fields (model, version, spc, num) and defines equality over all four, treating
 * a null field the same as an empty string; hashCode is built to agree with that equality.
 */
package com.huawei.eservice.fma.offineAnalysis.legacy.command.model;

import java.io.Serializable;

/**
 * 用于存放转换后的JAVA机型信息
 * 
 */
public class ModelVersion implements Serializable {

    /**
     * serialVersionUID
     */
    private static final long serialVersionUID = 1L;

    private String model;

    private String version;

    private String spc;

    private String num;

    public String getNum() {
        return num;
    }

    public void setNum(String num) {
        this.num = num;
    }

    public String getModel() {
        return model;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getSpc() {
        return spc;
    }

    public void setSpc(String spc) {
        this.spc = spc;
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        // Field hashes are summed rather than chained, so the result is 31 plus the sum and does
        // not depend on which field holds which value; for example, model A with version B hashes
        // the same as model B with version A, and a null field adds 0.
        result = 31 * result
            + ((model == null) ? 0 : model.hashCode())
            + ((version == null) ? 0 : version.hashCode())
            + ((spc == null) ? 0 : spc.hashCode())
            + ((num == null) ? 0 : num.hashCode());
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        // instanceof is false for null, so equals(null) returns false before any field is read.
        if (!(obj instanceof ModelVersion)) {
            return false;
        }
        ModelVersion another = (ModelVersion) obj;
        //空值先置为空串，避免比较时出现空指针
        String thisVersion = emptyIfNull(version);
        String thisModel = emptyIfNull(model);
        String thisSpc = emptyIfNull(spc);
        String thisNum = emptyIfNull(num);
        // All four fields must match as Strings. A null field on either object is compared
        // as an empty string.
        return thisVersion.equals(emptyIfNull(another.getVersion()))
            && thisModel.equals(emptyIfNull(another.getModel())) && thisSpc.equals(emptyIfNull(another.getSpc()))
            && thisNum.equals(emptyIfNull(another.getNum()));
    }

    private static String emptyIfNull(String value) {
        return value == null ? "" : value;
    }
}
