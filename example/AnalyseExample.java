/*
 * Runs one offline analysis from start to end through AnalyseManager's static methods. It calls
 * init with a config that names the rule directory and the 7z tool, then passes an AnalyseData
 * that describes the log package and device to analyse. It then queries by the returned task id
 * for status, matched causes and each cause's result. destroy is called only after the last query.
 */
import com.huawei.eservice.fma.offineAnalysis.AnalyseConfig;
import com.huawei.eservice.fma.offineAnalysis.AnalyseData;
import com.huawei.eservice.fma.offineAnalysis.AnalyseManager;
import com.huawei.eservice.fma.offineAnalysis.diagnose.CauseMatchInfo;
import com.huawei.eservice.fma.offineAnalysis.task.AnalyseResult;
import com.huawei.eservice.fma.offineAnalysis.task.TaskRecord;

/**
 * Analyses the log package named on the command line with the sample rule library and prints
 * the task's status, the matched causes and each result's logs and variables.
 */
public class AnalyseExample {
    public static void main(String[] args) {
        AnalyseConfig config = new AnalyseConfig();
        config.setRulePath("example/rules");
        config.setZipToolPath("/usr/bin/7z");
        AnalyseManager.init(config);

        AnalyseData data = new AnalyseData();
        // The first command-line argument is the log path; without one, the sample directory
        // example/logs is used.
        data.setLogPath(args.length > 0 ? args[0] : "example/logs");
        data.setSn("SN0001");
        data.setModel("OceanStor 5500 V3");
        data.setVersion("V300R006C50");
        TaskRecord task = AnalyseManager.analyse(data);
        String taskId = task.getTaskId();

        TaskRecord record = AnalyseManager.getTaskRecord(taskId);
        System.out.println("task " + taskId + " success=" + AnalyseManager.isSuccess(taskId) + " status="
            + record.getStatus() + " progress=" + record.getProgress());
        for (CauseMatchInfo info : AnalyseManager.getCauseMatchInfo(taskId)) {
            System.out.println("matched " + info.getCauseId() + ": " + info.getName() + " / " + info.getNameEn());
            AnalyseResult result = AnalyseManager.getAnalyseResult(taskId, info.getCauseId());
            // A result's matched logs and variables may be null, so each is checked before it is
            // iterated.
            if (result.getMatchLogs() != null) {
                result.getMatchLogs().forEach(log -> System.out.println("    log: " + log.getContent()));
            }
            if (result.getVariables() != null) {
                result.getVariables().forEach(vars -> System.out.println("    variables: " + vars));
            }
        }
        AnalyseManager.destroy();
    }
}
