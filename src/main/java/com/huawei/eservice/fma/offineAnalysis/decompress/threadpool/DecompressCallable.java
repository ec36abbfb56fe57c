/*
 * Wraps one decompressor as an executor task; the result is true whenever decompress returns, and
 * failures reach the caller only as exceptions from Future.get.
 */
package com.huawei.eservice.fma.offineAnalysis.decompress.threadpool;

import com.huawei.eservice.fma.offineAnalysis.decompress.decompressor.Decompressor;

import java.util.concurrent.Callable;

/**
 * 解压线程
 *
 **/
public class DecompressCallable implements Callable<Boolean> {
    private Decompressor decompressor;

    public DecompressCallable(Decompressor decompressor) {
        this.decompressor = decompressor;
    }

    @Override
    public Boolean call() throws Exception {
        //解压执行方法
        decompressor.decompress();
        return true;
    }
}
