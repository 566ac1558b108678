/*
 * Drives both builds through scripted commands and checks each feature by what was recorded: the
 * key and umbrella at load, falling and wrapping rain, weather restyling, the thunder flash, bolt
 * fade and strike timing, the darkened background, rain over a world's screens, where the settings
 * screen returns to, how each setting steps and wraps, and resetting. out[i] is the block for the
 * i-th command line, counting from 1, and out[0] is what loading printed.
 */
package org.fentabex.rain;

import static org.fentabex.rain.Start.buffers;
import static org.fentabex.rain.Start.label;
import static org.fentabex.rain.Start.run;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.List;
import java.util.regex.Pattern;

import org.junit.jupiter.api.io.TempDir;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.ValueSource;

/** Each job of the two builds, run from the start: neoforge loads rain, forge loads rain_1_20_1. */
class MenuJobsTest {
    /**
     * Matches the settings screen of either build; DOTALL lets .* run over the rest of the block's
     * lines.
     */
    private static final Pattern SETTINGS = Pattern.compile("screen Rain(_1_20_1)? Settings:.*", Pattern.DOTALL);
    /**
     * strikes takes the number after the last space of each such sound line, which the tests treat
     * as a tick.
     */
    private static final String THUNDER = "sound entity.lightning_bolt.thunder";

    @TempDir
    Path gameDir;

    @ParameterizedTest
    @ValueSource(strings = {"neoforge", "forge"})
    void loadRegistersTheKeyAndPutsTheUmbrellaTopRight(String loader) throws Exception {
        // Only out[0] is used: what loading printed, through the title screen line.
        String loaded = run(loader, gameDir)[0];
        assertTrue(loaded.startsWith("loaded " + (loader.equals("neoforge") ? "rain" : "rain_1_20_1") + " on " + loader), loaded);
        assertTrue(loaded.contains("key key.rain.settings J"), loaded);
        assertTrue(loaded.endsWith("screen Title Screen: [☔ @403,4]"), loaded);
    }

    @ParameterizedTest
    @ValueSource(strings = {"neoforge", "forge"})
    void rainDrawsOneStreakPerDropThatFallsAndComesBackAboveTheTop(String loader) throws Exception {
        // Blocks 1 to 3 are the render, the umbrella click and the Drops click (500 to 525); ticks
        // and renders then alternate, so the odd blocks from 5 on are renders.
        String[] out = run(loader, gameDir, "render", "click ☔", "click Drops", "tick\nrender\n".repeat(120));
        assertEquals(500, buffers(out[1]).get(0)[0]);
        assertFalse(out[1].contains("depth test left off"), "the rain turns the depth test back on for the game");
        // Both start as NaN, and drops[4] < NaN is false, so the first frame never counts as a
        // wrap.
        double wrappedFrom = Double.NaN;
        double y = Double.NaN;
        for (int i = 5; i < out.length; i += 2) {
            double[] drops = buffers(out[i]).get(0);
            assertEquals(525, drops[0]);
            // drops[4] is the first drop's y, which grows as it falls; a smaller y is a wrap,
            // allowed only from past 230 on the 240-high window to below 0.
            if (drops[4] < y) {
                assertTrue(y > 230 && drops[4] < 0, "a drop only goes back up from below the bottom to above the top");
                wrappedFrom = y;
            }
            y = drops[4];
        }
        assertFalse(Double.isNaN(wrappedFrom), "the first drop came back above the top");
    }

    @ParameterizedTest
    @ValueSource(strings = {"neoforge", "forge"})
    void weatherRestylesTheDropsAlreadyFalling(String loader) throws Exception {
        String[] out = run(loader, gameDir, "click ☔", "click Weather", "render", "click Weather right", "render",
                "click Weather right", "render");
        // A left click takes Moderate to Heavy, then each right click steps back: Heavy 170,
        // Moderate 130, Calm 90, with lowest and highest alpha equal in each.
        assertEquals(List.of(170.0, 170.0), alphas(out[3]));
        assertEquals(List.of(130.0, 130.0), alphas(out[5]));
        assertEquals(List.of(90.0, 90.0), alphas(out[7]));
        assertEquals(500, buffers(out[7]).get(0)[0]);
    }

    @ParameterizedTest
    @ValueSource(strings = {"neoforge", "forge"})
    void thunderStrikesAtRandomByFrequencyWithACooldownAndFades(String loader) throws Exception {
        // Block 3 renders at once, 5 after one tick, 7 after eight, 9 after sixteen; 11 and 13 run
        // 30000 ticks at Rare then Frequent, and 15 runs them with thunder off.
        String[] out = run(loader, gameDir, "click ☔", "click Test Strike Now", "render", "tick", "render",
                "tick 7", "render", "tick 8", "render",
                "click Strike freq right", "tick 30000", "click Strike freq right", "tick 30000",
                "click Thunder", "tick 30000");
        // The full-window flash starts at alpha 0x3C (60) and falls to 0x28 (40) one tick later.
        assertTrue(out[3].contains("fill 0 0 427 240 #3CE8F0FF"), out[3]);
        double[] bolt = buffers(out[3]).get(1);
        // The second buffer is the bolt, with at least 8 + 3 + 9·4 = 47 quads.
        assertTrue(bolt[0] >= 8 + 3 + 9 * 4, "trunk, branches and sparks: " + bolt[0]);
        assertEquals(255, bolt[2]);
        assertTrue(out[5].contains("fill 0 0 427 240 #28E8F0FF"), out[5]);
        // After eight ticks the flash is gone and the bolt's alpha is 127, which is 255·8/16
        // truncated, halfway to the sixteenth tick, after which block 9 holds only the rain
        // buffer.
        assertFalse(out[7].contains("fill"), out[7]);
        assertEquals(127, buffers(out[7]).get(1)[2]);
        assertEquals(1, buffers(out[9]).size(), "the bolt is gone after 16 ticks");

        List<Integer> rare = strikes(out[11]);
        List<Integer> frequent = strikes(out[13]);
        assertTrue(frequent.size() > rare.size(), rare + " " + frequent);
        for (List<Integer> ticks : List.of(rare, frequent)) {
            // At either frequency, consecutive strikes are more than 100 ticks apart.
            for (int i = 1; i < ticks.size(); i++) assertTrue(ticks.get(i) - ticks.get(i - 1) > 100, ticks.toString());
        }
        assertEquals(List.of(), strikes(out[15]));
    }

    @ParameterizedTest
    @ValueSource(strings = {"neoforge", "forge"})
    void testStrikeNowStrikesAtOnce(String loader) throws Exception {
        String[] out = run(loader, gameDir, "click ☔", "click Test Strike Now", "render");
        // The click block holds one thunder sound numbered 0, and the next render has the flash
        // and two buffers, rain and bolt.
        assertEquals(List.of(0), strikes(out[2]));
        assertTrue(out[3].contains("fill 0 0 427 240 #3CE8F0FF"), out[3]);
        assertEquals(2, buffers(out[3]).size());
    }

    @ParameterizedTest
    @ValueSource(strings = {"neoforge", "forge"})
    void darkenBackgroundFillsBlackBehindTheScreen(String loader) throws Exception {
        // Left clicks add 10% and right clicks take it away: block 4 is 10% (0x19, 25 of 255),
        // block 9 is 50% (0x7F) after four more, and five right clicks bring block 15 back to 0%.
        String[] out = run(loader, gameDir, "click ☔", "render", "click Darken BG", "render",
                "click Darken BG\n".repeat(4), "render", "click Darken BG right\n".repeat(5), "render");
        assertFalse(out[2].contains("fill"), out[2]);
        assertTrue(out[4].indexOf("fill 0 0 427 240 #19000000") < out[4].indexOf("string"), out[4]);
        assertTrue(out[9].contains("fill 0 0 427 240 #7F000000"), out[9]);
        assertEquals("Darken BG: 0%", label(out[15], "Darken BG"));
        assertFalse(out[15].contains("fill"), out[15]);
    }

    @ParameterizedTest
    @ValueSource(strings = {"neoforge", "forge"})
    void inAWorldRainShowsOnlyOnScreensWhileShowInInvIsOn(String loader) throws Exception {
        // Block 3 is the settings over the world with Show in Inv off, 5 after turning it on, 9 a
        // render after 20 ticks with no screen, and 11 a render after reopening.
        String[] out = run(loader, gameDir, "world", "key J ctrl", "render", "click Show in Inv", "render",
                "click Test Strike Now", "esc", "tick 20", "render", "key J ctrl", "render");
        assertEquals(List.of(), buffers(out[3]));
        assertEquals(500, buffers(out[5]).get(0)[0]);
        assertEquals("screen none", out[9]);
        // 239 is 255·15/16 truncated, one tick into the sixteen-tick fade, so the 20 ticks without
        // a screen did not advance the bolt.
        assertEquals(239, buffers(out[11]).get(1)[2], "only the tick after reopening ran");
    }

    @ParameterizedTest
    @ValueSource(strings = {"neoforge", "forge"})
    void settingsOpenFromTheUmbrellaAndCtrlJAndGoBackToTheirOpener(String loader) throws Exception {
        // Escape and Save & Exit both return to the opener: the title screen for the umbrella, and
        // no screen for Ctrl+J in a world; J without Ctrl opens nothing.
        String[] out = run(loader, gameDir, "click ☔", "esc", "click ☔", "click Save & Exit",
                "world", "key J", "key J ctrl", "esc", "key J ctrl", "click Save & Exit");
        for (int i : new int[] {1, 3, 7, 9}) assertTrue(SETTINGS.matcher(out[i]).matches(), out[i]);
        for (int i : new int[] {2, 4}) assertTrue(out[i].startsWith("screen Title Screen:"), out[i]);
        for (int i : new int[] {5, 6, 8, 10}) assertTrue(out[i].startsWith("screen none"), out[i]);
    }

    @ParameterizedTest
    @ValueSource(strings = {"neoforge", "forge"})
    void settingsStepAndWrapEachWay(String loader) throws Exception {
        // Drops step by 25, or by 200 with Shift, and wrap between 0 and 3000: 100 minus a shift
        // step gives 3000, and 3000 plus 25 gives 0. A left click or a press steps forward and a
        // right click steps back, and Weather, Strike freq and Darken BG wrap both ways.
        String[] out = run(loader, gameDir, "click ☔", "click Drops", "click Drops shift", "click Drops right",
                "click Drops right shift\n".repeat(4), "click Drops", "press Drops",
                "click Weather right", "click Weather right", "press Weather",
                "click Strike freq", "click Strike freq", "click Strike freq right",
                "click Darken BG right", "click Darken BG", "press Darken BG",
                "click Thunder", "click Show in Inv");
        String[] drops = {"525", "725", "700", "500", "300", "100", "3000", "0", "25"};
        for (int i = 0; i < drops.length; i++) assertEquals("Drops: " + drops[i], label(out[i + 2], "Drops"));
        String[] weather = {"Calm", "Heavy", "Calm"};
        for (int i = 0; i < 3; i++) assertEquals("Weather: " + weather[i], label(out[i + 11], "Weather"));
        String[] freq = {"Frequent", "Rare", "Frequent"};
        for (int i = 0; i < 3; i++) assertEquals("Strike freq: " + freq[i], label(out[i + 14], "Strike freq"));
        String[] darken = {"100%", "0%", "10%"};
        for (int i = 0; i < 3; i++) assertEquals("Darken BG: " + darken[i], label(out[i + 17], "Darken BG"));
        assertEquals("Thunder: OFF", label(out[20], "Thunder"));
        assertEquals("Show in Inv: ON", label(out[21], "Show in Inv"));
    }

    @ParameterizedTest
    @ValueSource(strings = {"neoforge", "forge"})
    void resetRestoresTheDefaultsAndRestylesTheDrops(String loader) throws Exception {
        // Every setting is changed before Reset, so block 8 proves each one went back, and block 9
        // draws 500 drops at Moderate's 130.
        String[] out = run(loader, gameDir, "click ☔", "click Drops", "click Weather right", "click Thunder",
                "click Strike freq", "click Darken BG", "click Show in Inv", "click Reset to Defaults", "render");
        for (String value : List.of("Drops: 500", "Weather: Moderate", "Thunder: ON", "Strike freq: Normal",
                "Darken BG: 0%", "Show in Inv: OFF")) {
            assertEquals(value, label(out[8], value.substring(0, value.indexOf(':'))));
        }
        assertEquals(List.of(130.0, 130.0), alphas(out[9]));
        assertEquals(500, buffers(out[9]).get(0)[0]);
    }

    private static List<Double> alphas(String block) {
        double[] drops = buffers(block).get(0);
        return List.of(drops[1], drops[2]);
    }

    private static List<Integer> strikes(String block) {
        return block.lines().filter(line -> line.startsWith(THUNDER))
                .map(line -> Integer.parseInt(line.substring(line.lastIndexOf(' ') + 1))).toList();
    }
}
