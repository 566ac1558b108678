package net.minecraft.client;

import com.mojang.blaze3d.platform.Window;
import com.mojang.blaze3d.systems.RenderSystem;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.sounds.SoundManager;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;
import net.neoforged.bus.api.Event;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.ScreenEvent;
import net.neoforged.neoforge.common.NeoForge;

/**
 * Stand-in for the game (the game cannot be had here), patched by both loaders at once: each event goes to
 * NeoForge's bus and to Forge's, each with its own event class. It carries both of the game's names (Mojang and
 * SRG) and keeps fields of one meaning both set. Nothing is rasterised: what is drawn or played is recorded.
 */
public class Minecraft {
    private static final Minecraft INSTANCE = new Minecraft();
    public Screen screen, f_91080_;
    public ClientLevel level, f_91073_;
    /** What the game drew and played since the list was last cleared. */
    public final List<String> caused = new ArrayList<>();
    /** The key mappings registered by RegisterKeyMappingsEvent. */
    public final List<KeyMapping> keyMappings = new ArrayList<>();
    public int tickCount;
    public boolean controlDown, shiftDown;
    private final Window window = new Window(427, 240);
    private final SoundManager soundManager = new SoundManager();

    public static Minecraft getInstance() { return INSTANCE; }
    public static Minecraft m_91087_() { return getInstance(); }

    public Window getWindow() { return window; }
    public Window m_91268_() { return getWindow(); }
    public SoundManager getSoundManager() { return soundManager; }
    public SoundManager m_91106_() { return getSoundManager(); }

    public void setScreen(Screen screen) { m_91152_(screen); }
    public void m_91152_(Screen screen) {
        this.screen = f_91080_ = screen;
        if (screen != null) screen.init(this, window.getGuiScaledWidth(), window.getGuiScaledHeight());
    }

    public void setLevel(ClientLevel level) { this.level = f_91073_ = level; }

    /** Posts an event on NeoForge's bus and its Forge twin on Forge's. */
    public void post(Event neoForgeEvent, Event forgeEvent) {
        NeoForge.EVENT_BUS.post(neoForgeEvent);
        MinecraftForge.EVENT_BUS.post(forgeEvent);
    }

    public void tick() {
        tickCount++;
        // Here a tick only posts events. The game's tick also ticks the screen and the level.
        post(new ClientTickEvent.Pre(), new TickEvent.ClientTickEvent(TickEvent.Phase.START));
        post(new ClientTickEvent.Post(), new TickEvent.ClientTickEvent(TickEvent.Phase.END));
    }

    /** One frame: the screen rendered between ScreenEvent.Render.Pre and .Post; the game's next frame needs depth test on. */
    public void render(float partialTick) {
        // With no screen, nothing is drawn here. The game still renders the world.
        if (screen == null) return;
        GuiGraphics graphics = new GuiGraphics();
        post(new ScreenEvent.Render.Pre(screen, graphics, partialTick),
                new net.minecraftforge.client.event.ScreenEvent.Render.Pre(screen, graphics, partialTick));
        screen.render(graphics, 0, 0, partialTick);
        post(new ScreenEvent.Render.Post(screen, graphics, partialTick),
                new net.minecraftforge.client.event.ScreenEvent.Render.Post(screen, graphics, partialTick));
        // This record is this stub's own and is not in the game.
        if (!RenderSystem.depthTest) caused.add("depth test left off");
    }

    /** A mouse click goes to the screen's widgets in order until one takes it. */
    public void mouseClicked(double x, double y, int button) {
        if (screen == null) return;
        for (AbstractWidget widget : List.copyOf(screen.children())) {
            if (widget.mouseClicked(x, y, button)) return;
        }
    }

    /** A key press reaches the key mappings only while no screen is open. */
    public void keyPressed(int key) {
        if (screen != null) return;
        for (KeyMapping mapping : keyMappings) {
            if (mapping.getKey() == key) mapping.click();
        }
    }
}
