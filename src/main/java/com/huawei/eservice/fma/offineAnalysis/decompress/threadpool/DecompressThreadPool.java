/*
 * Runs a batch of decompressors in parallel on a fixed thread pool and blocks until they finish,
 * turning task failures into this module's unchecked exceptions. init must be called before
 * execute; destroy shuts the pool down and clears the field, so execute needs a new init after it.
 */
package com.huawei.eservice.fma.offineAnalysis.decompress.threadpool;

import com.huawei.eservice.fma.offineAnalysis.decompress.decompressor.Decompressor;
import com.huawei.eservice.fma.offineAnalysis.exception.DecompressException;
import com.huawei.eservice.fma.offineAnalysis.exception.PackageNotValidException;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * 解压线程池
 *
 **/
public class DecompressThreadPool {
    private static final Logger log = LogManager.getLogger(DecompressThreadPool.class);

    /**
     * 解压线程池
     */
    private volatile ExecutorService decompressService;

    public void init() {
        // A quarter of the processors, at least one: 8 processors give 2 threads, 3 give 0, which
        // becomes 1.
        int no = ((Runtime.getRuntime().availableProcessors()) / 4);
        no = no == 0 ? 1 : no;
        decompressService = Executors.newFixedThreadPool(no);
    }

    /**
     * 执行解压
     *
     * @param decompressorList 解压缩类
     */
    public final void execute(List<Decompressor> decompressorList) {
        List<Future<Boolean>> futureList = new ArrayList<>();
        for (Decompressor dec : decompressorList) {
            futureList.add(decompressService.submit(new DecompressCallable(dec)));
        }
        // Futures are awaited in submission order, so this returns only after every task has
        // finished, unless a failure is thrown first.
        for (Future<Boolean> future : futureList) {
            try {
                future.get();
            } catch (InterruptedException e) {
                log.error("execute error", e);
                throw new DecompressException(e);
            } catch (ExecutionException e) {
                // The first failure stops the waiting; tasks not yet awaited are not cancelled.
                doMyException(e);
            }
        }

    }

    /**
     * 向外抛出自定义异常
     *
     * @param e  Execution异常信息
     */
    private static void doMyException(ExecutionException e) {
        // Searches the whole cause chain; any other failure is thrown as a DecompressException. Both
        // types are thrown without a throws clause, so they must be unchecked.
        Throwable eo = e.getCause();
        // The chain is checked from the outermost cause inward, and the first matching type wins.
        while (eo != null) {
            if (eo instanceof DecompressException) {
                throw (DecompressException) eo;
            }
            if (eo instanceof PackageNotValidException) {
                throw (PackageNotValidException) eo;
            }

            eo = eo.getCause();
        }
        throw new DecompressException(e);
    }

    public void destroy() {
        if (decompressService != null) {
            // shutdown lets submitted tasks finish and refuses new ones; it does not wait for
            // them.
            decompressService.shutdown();
            decompressService = null;
        }
    }
}
