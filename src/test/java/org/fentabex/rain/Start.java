package org.fentabex.rain;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Runs the start (net.minecraft.client.main.Main) in a JVM of its own, as the README's command does. */
final class Start {
    private static final Pattern BUFFER = Pattern.compile("buffer (\\d+) quads alpha (\\d+)-(\\d+) first (\\S+) (\\S+)");

    /**
     * What the start printed: [0] on loading, then one entry a command, each from its screen line on. A command
     * string may hold several lines, one command each.
     */
    static String[] run(String loader, Path gameDir, String... commands) throws Exception {
        // The same java binary and class path as the test, so the child sees both builds and the
        // classes under stubs. Its stderr shows in the test output.
        Process process = new ProcessBuilder(Path.of(System.getProperty("java.home"), "bin", "java").toString(),
                "-cp", System.getProperty("java.class.path"), "net.minecraft.client.main.Main", loader, gameDir.toString())
                .redirectError(ProcessBuilder.Redirect.INHERIT).start();
        // A trailing newline ends the last command.
        String input = String.join("\n", commands).strip() + "\n";
        // Closing stdin gives the child end of input after the last command.
        try (Writer in = new OutputStreamWriter(process.getOutputStream(), StandardCharsets.UTF_8)) {
            in.write(input);
        }
        // All output is read before waitFor, so a full pipe cannot stall the child.
        String out = new String(process.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        assertEquals(0, process.waitFor(), out);
        // The lookahead keeps each "screen " line at the head of its block.
        String[] blocks = out.strip().split("\n(?=screen )");
        // Text before the first screen line is loading output. Joined to that screen line, it
        // becomes entry [0].
        blocks[1] = blocks[0] + "\n" + blocks[1];
        blocks = Arrays.copyOfRange(blocks, 1, blocks.length);
        // One entry per non-blank command line, plus the loading entry.
        assertEquals(input.lines().filter(line -> !line.isBlank()).count() + 1, blocks.length, out);
        return blocks;
    }

    /** Each buffer drawn: quads, lowest alpha, highest alpha, first vertex x and y. */
    static List<double[]> buffers(String block) {
        return BUFFER.matcher(block).results().map(m -> new double[] {Integer.parseInt(m.group(1)),
                Integer.parseInt(m.group(2)), Integer.parseInt(m.group(3)), Double.parseDouble(m.group(4)),
                Double.parseDouble(m.group(5))}).toList();
    }

    /** The label of the screen's widget that starts with prefix. */
    static String label(String block, String prefix) {
        // The label runs up to " @". The prefix is quoted, so "&" and the like match literally. No
        // match gives null.
        Matcher m = Pattern.compile("\\[(" + Pattern.quote(prefix) + "[^@]*) @").matcher(block);
        return m.find() ? m.group(1) : null;
    }
}
