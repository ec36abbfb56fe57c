/*
 * Runs full analyses on log directories written to temporary folders and checks the two
 * script-backed causes: BATTERY is answered by a Python script and POWER by a shell script. The
 * analyse helper asserts that each task succeeded. So even the case with a failing script must end
 * in a successful task, and the other causes must still match.
 */
package com.huawei.eservice.fma.offineAnalysis.task;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.huawei.eservice.fma.offineAnalysis.AnalyseManager;
import com.huawei.eservice.fma.offineAnalysis.SampleLibrary;
import com.huawei.eservice.fma.offineAnalysis.diagnose.CauseMatchInfo;
import com.huawei.eservice.fma.offineAnalysis.rule.model.Cause;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ScriptCauseTest {
    private static final String BATTERY = "cause_battery_script";

    private static final String POWER = "cause_power_shScript";

    @BeforeAll
    static void init() {
        SampleLibrary.init();
    }

    private static String analyse(Path logDir) {
        String taskId = AnalyseManager.analyse(SampleLibrary.data(logDir.toString())).getTaskId();
        assertTrue(AnalyseManager.isSuccess(taskId));
        return taskId;
    }

    @Test
    void scriptCausesAreListed() {
        // Sorting makes the check independent of the order getScriptCauses returns, while still
        // requiring exactly these two ids.
        assertEquals(List.of(BATTERY, POWER),
            AnalyseManager.getScriptCauses().stream().map(Cause::getId).sorted().collect(Collectors.toList()));
    }

    @Test
    void scriptsMatchWhatThePackageHolds(@TempDir Path dir) throws IOException {
        // The file holds one line for each script: the low-voltage battery line for the Python
        // cause and the power-supply failure for the shell cause.
        Files.writeString(dir.resolve("power.log"),
            "2026-12-01 10:00:00 battery BBU0 voltage low\n2026-12-01 10:05:00 PSU1 power supply failed\n");
        String taskId = analyse(dir);
        assertTrue(SampleLibrary.matched(taskId).containsAll(List.of(BATTERY, POWER)));
        CauseMatchInfo battery = AnalyseManager.getCauseMatchInfo(taskId).stream()
            .filter(info -> info.getCauseId().equals(BATTERY)).findFirst().get();
        assertEquals("Battery voltage low", battery.getNameEn());
        assertEquals("ph_power", battery.getPhenoId());
    }

    @Test
    void scriptsDoNotMatchWhatThePackageLacks(@TempDir Path dir) throws IOException {
        // The battery line reads normal and there is no PSU line, so neither script may report its
        // cause.
        Files.writeString(dir.resolve("power.log"), "2026-12-01 10:00:00 battery BBU0 voltage normal\n");
        List<String> matched = SampleLibrary.matched(analyse(dir));
        assertFalse(matched.contains(BATTERY));
        assertFalse(matched.contains(POWER));
    }

    @Test
    void scriptAnswersAfterLongOutput(@TempDir Path dir) throws IOException {
        // The shell script prints every line it finds, here far more than a pipe holds.
        Files.writeString(dir.resolve("power.log"), "2026-12-01 10:05:00 PSU1 power supply failed\n".repeat(2000));
        // The cause must still be reported, which requires the script to finish despite the volume
        // of output it prints.
        assertTrue(SampleLibrary.matched(analyse(dir)).contains(POWER));
    }

    @Test
    void failingScriptLeavesTheRestOfTheTask(@TempDir Path dir) throws IOException {
        // messages stays at the top while power.log goes under z/, so its battery line comes after
        // the dangling link in the Python script's walk.
        Files.copy(Paths.get("example/logs/messages"), dir.resolve("messages"));
        Files.createDirectories(dir.resolve("z"));
        Files.copy(Paths.get("example/logs/power.log"), dir.resolve("z/power.log"));
        // The Python script walks the top files first and fails on opening the dangling link,
        // before it reaches the battery line in z/; the shell script's grep skips the link.
        Files.createSymbolicLink(dir.resolve("dangling.log"), dir.resolve("missing"));
        List<String> matched = SampleLibrary.matched(analyse(dir));
        // The battery cause is lost along with its failing script, yet the shell cause and the
        // causes matched from messages still appear.
        assertFalse(matched.contains(BATTERY));
        assertTrue(matched.containsAll(List.of(POWER, "cause_disk_fail", "cause_link_down")));
    }
}
