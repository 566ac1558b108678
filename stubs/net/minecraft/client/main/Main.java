/*
 * Unlike the game's Main, which parses launch options, it takes only a loader name and a game
 * directory. It drives the client through the Minecraft object's mouse, key, tick and render
 * calls, and clears mc.caused before each action so that only that action's effects are printed.
 */
package net.minecraft.client.main;

import com.electronwill.nightconfig.core.Config;
import com.electronwill.nightconfig.toml.TomlFormat;

import java.io.BufferedReader;
import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.TitleScreen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraftforge.fml.ModLoadingContext;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.neoforge.common.ModConfigSpec;

/**
 * The start, the host's part (the game and its loaders cannot be had here): loads the mod as NeoForge or Forge
 * would, opens the title screen, then reads one player action a line from standard input and prints the screen
 * and what the action caused. Usage: Main neoforge|forge [game dir]
 */
public final class Main {
    /**
     * Every render gets a fixed partial tick of 1, where the game passes the fraction of a tick
     * elapsed since the last tick.
     */
    private static final float PARTIAL_TICK = 1.0F;

    public static void main(String[] args) throws Exception {
        // The NeoForge bus logs through Log4j, whose plain logger needs no setup.
        System.setProperty("log4j2.loggerContextFactory", "org.apache.logging.log4j.simple.SimpleLoggerContextFactory");
        PrintStream out = new PrintStream(new FileOutputStream(FileDescriptor.out), true, StandardCharsets.UTF_8);
        if (args.length == 0 || !List.of("neoforge", "forge").contains(args[0])) {
            out.println("usage: Main neoforge|forge [game dir]");
            System.exit(2);
        }
        boolean neoForge = args[0].equals("neoforge");
        Path gameDir = Path.of(args.length > 1 ? args[1] : ".");
        Minecraft mc = Minecraft.getInstance();

        String modId = modId(neoForge ? "META-INF/neoforge.mods.toml" : "META-INF/mods.toml");
        Class<?> modClass = Class.forName(neoForge ? "org.fentabex.rain.Rain" : "org.fentabex.rain_1_20_1.Rain_1_20_1");
        String declared = neoForge ? modClass.getAnnotation(net.neoforged.fml.common.Mod.class).value()
                : modClass.getAnnotation(net.minecraftforge.fml.common.Mod.class).value();
        if (!modId.equals(declared)) throw new IllegalStateException(modClass.getName() + " is not the mod " + modId);
        IEventBus modBus = BusBuilder.builder().build();
        ModConfigSpec config;
        if (neoForge) {
            ModContainer container = new ModContainer(modBus);
            // Only a constructor taking a ModContainer is looked up. NeoForge also accepts
            // constructors taking the mod bus or the dist, and those fail here with
            // NoSuchMethodException.
            modClass.getConstructor(ModContainer.class).newInstance(container);
            config = container.getClientConfig();
        } else {
            modClass.getConstructor().newInstance();
            config = ModLoadingContext.get().getClientConfig();
        }
        if (config != null) config.load(gameDir.resolve("config").resolve(modId + "-client.toml"));
        if (neoForge) modBus.post(new net.neoforged.neoforge.client.event.RegisterKeyMappingsEvent());
        else FMLJavaModLoadingContext.get().getModEventBus().post(new net.minecraftforge.client.event.RegisterKeyMappingsEvent());
        out.println("loaded " + modId + " on " + args[0]);
        for (KeyMapping mapping : mc.keyMappings) out.println("key " + mapping.getName() + " " + (char) mapping.getKey());
        mc.setScreen(new TitleScreen());
        out.println(screen(mc));

        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line; (line = in.readLine()) != null; ) {
            if (line.isBlank()) continue;
            mc.caused.clear();
            String problem = run(mc, new ArrayList<>(List.of(line.trim().split("\\s+"))));
            out.println(problem != null ? problem : screen(mc));
            mc.caused.forEach(out::println);
        }
    }

    private static String modId(String metadata) throws Exception {
        try (InputStream stream = Main.class.getClassLoader().getResourceAsStream(metadata)) {
            if (stream == null) throw new IllegalStateException("no " + metadata);
            Config toml = TomlFormat.instance().createParser().parse(new InputStreamReader(stream, StandardCharsets.UTF_8));
            List<Config> mods = toml.get("mods");
            // Only the first mods entry is read, where the loaders read every entry.
            return mods.get(0).get("modId");
        }
    }

    /** Runs one player action; returns what is wrong with it, or null. */
    private static String run(Minecraft mc, List<String> words) {
        String command = words.remove(0);
        mc.controlDown = false;
        mc.shiftDown = false;
        switch (command) {
            case "click", "press" -> {
                boolean right = words.remove("right");
                mc.shiftDown = words.remove("shift");
                String label = String.join(" ", words);
                AbstractWidget widget = mc.screen == null || label.isEmpty() ? null : mc.screen.children().stream()
                        .filter(w -> w.getMessage().getString().startsWith(label)).findFirst().orElse(null);
                if (widget == null) return "no widget labelled " + label;
                if (command.equals("click")) {
                    mc.mouseClicked(widget.getX() + widget.getWidth() / 2.0, widget.getY() + widget.getHeight() / 2.0, right ? 1 : 0);
                } else if (widget instanceof Button button) {
                    button.onPress();
                }
            }
            case "key" -> {
                mc.controlDown = words.remove("ctrl");
                mc.shiftDown = words.remove("shift");
                if (words.size() != 1 || words.get(0).length() != 1) return "key takes one letter or digit";
                mc.keyPressed(Character.toUpperCase(words.get(0).charAt(0)));
                mc.tick();
            }
            case "esc" -> {
                if (mc.screen != null) mc.screen.onClose();
            }
            case "tick" -> {
                if (!words.stream().allMatch(w -> w.matches("\\d{1,7}"))) return "tick takes a number of ticks";
                for (int n = words.isEmpty() ? 1 : Integer.parseInt(words.get(0)); n > 0; n--) mc.tick();
            }
            case "render" -> mc.render(PARTIAL_TICK);
            case "world" -> {
                mc.setLevel(new ClientLevel());
                mc.setScreen(null);
            }
            default -> {
                return "unknown command: " + command;
            }
        }
        return null;
    }

    private static String screen(Minecraft mc) {
        if (mc.screen == null) return "screen none";
        StringBuilder line = new StringBuilder("screen " + mc.screen.getTitle().getString() + ":");
        for (AbstractWidget widget : mc.screen.children()) {
            line.append(" [").append(widget.getMessage().getString())
                    .append(" @").append(widget.getX()).append(',').append(widget.getY()).append(']');
        }
        return line.toString();
    }
}
