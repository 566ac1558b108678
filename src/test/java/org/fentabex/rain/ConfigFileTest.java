/*
 * Starts each build against an empty game directory and checks its client config file: the
 * defaults and their comments written on first start, a file written beforehand taken in with
 * missing keys added and bad values reset, and edits kept by Save & Exit but not by Escape. Screen
 * labels and the drawn rain buffer must agree with the file.
 */
package org.fentabex.rain;

import static org.fentabex.rain.Start.buffers;
import static org.fentabex.rain.Start.label;
import static org.fentabex.rain.Start.run;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.io.TempDir;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.ValueSource;

/** The client config file of each build, through the start: neoforge loads rain, forge loads rain_1_20_1. */
class ConfigFileTest {
    /**
     * Each invocation, each loader included, gets a fresh directory, so no run sees another
     * loader's file.
     */
    @TempDir
    Path gameDir;

    private Path configFile(String loader) {
        return gameDir.resolve("config").resolve(loader.equals("neoforge") ? "rain-client.toml" : "rain_1_20_1-client.toml");
    }

    private List<String> values(String loader) throws Exception {
        // Indentation is stripped, comments are dropped and the lines are sorted, so key order in
        // the file does not matter; a blank line would stay as an empty entry.
        return Files.readAllLines(configFile(loader)).stream().map(String::strip)
                .filter(line -> !line.startsWith("#")).sorted().toList();
    }

    @ParameterizedTest
    @ValueSource(strings = {"neoforge", "forge"})
    void firstStartWritesTheDefaultsWithTheirComments(String loader) throws Exception {
        String[] out = run(loader, gameDir, "click ☔");
        assertEquals(List.of("[general]", "backgroundOpacity = 0", "dropCount = 500", "renderInInventory = false",
                "thunderEnabled = true", "thunderFrequency = \"NORMAL\"", "weatherType = \"MODERATE\""), values(loader));
        // The literal newline and tab require the comment to sit directly above its key, the key
        // to be tab-indented, and the file to use LF line endings.
        assertTrue(Files.readString(configFile(loader)).contains("# Number of raindrops\n\tdropCount = 500"));
        for (String value : List.of("Drops: 500", "Weather: Moderate", "Thunder: ON", "Strike freq: Normal",
                "Darken BG: 0%", "Show in Inv: OFF")) {
            // "Strike freq: Normal" gives the prefix "Strike freq", the text before the colon.
            assertEquals(value, label(out[1], value.substring(0, value.indexOf(':'))));
        }
    }

    @ParameterizedTest
    @ValueSource(strings = {"neoforge", "forge"})
    void aFileWrittenBeforehandIsUsedAndWhatIsMissingOrInvalidCorrected(String loader) throws Exception {
        Files.createDirectories(configFile(loader).getParent());
        Files.writeString(configFile(loader), "[general]\ndropCount = 1200\nweatherType = \"HEAVY\"\n"
                + "backgroundOpacity = 140\nthunderFrequency = \"OFTEN\"\n");
        String[] out = run(loader, gameDir, "click ☔", "render");
        // The first buffer is the rain: 1200 quads for 1200 drops, with a highest alpha of 170, as
        // HEAVY weather draws.
        assertEquals(1200, buffers(out[2]).get(0)[0]);
        assertEquals(170, buffers(out[2]).get(0)[2]);
        assertEquals("Weather: Heavy", label(out[1], "Weather"));
        assertEquals("Darken BG: 0%", label(out[1], "Darken BG"));
        assertEquals("Strike freq: Normal", label(out[1], "Strike freq"));
        // Missing keys get their defaults, and the two bad values, 140 and OFTEN, are written back
        // as defaults.
        assertEquals(List.of("[general]", "backgroundOpacity = 0", "dropCount = 1200", "renderInInventory = false",
                "thunderEnabled = true", "thunderFrequency = \"NORMAL\"", "weatherType = \"HEAVY\""), values(loader));
    }

    @ParameterizedTest
    @ValueSource(strings = {"neoforge", "forge"})
    void saveAndExitWritesTheFileAndEscapeDoesNot(String loader) throws Exception {
        run(loader, gameDir, "click ☔", "click Drops", "click Weather", "click Save & Exit");
        assertTrue(values(loader).containsAll(List.of("dropCount = 525", "weatherType = \"HEAVY\"")), values(loader).toString());
        // second[1] is the screen as opened, before the click, so it shows the saved values.
        String[] second = run(loader, gameDir, "click ☔", "click Drops", "esc");
        assertEquals("Drops: 525", label(second[1], "Drops"));
        assertEquals("Weather: Heavy", label(second[1], "Weather"));
        // The second click's 550 is lost because Escape leaves without saving.
        assertTrue(values(loader).contains("dropCount = 525"), values(loader).toString());
    }
}
