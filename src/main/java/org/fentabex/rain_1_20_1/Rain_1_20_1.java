package org.fentabex.rain_1_20_1;

import static org.fentabex.rain_1_20_1.Config.CLIENT;
import static org.fentabex.rain_1_20_1.Config.SPEC;

import com.mojang.blaze3d.platform.InputConstants;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.BufferUploader;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.Tesselator;
import com.mojang.blaze3d.vertex.VertexFormat;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.function.Consumer;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.StringWidget;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.TitleScreen;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.util.Mth;
import net.minecraftforge.client.event.RegisterKeyMappingsEvent;
import net.minecraftforge.client.event.ScreenEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.ModLoadingContext;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.config.ModConfig;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;

import org.joml.Matrix4f;
import org.lwjgl.glfw.GLFW;
import org.fentabex.rain_1_20_1.Config.ThunderFrequency;
import org.fentabex.rain_1_20_1.Config.WeatherType;

// @Mod marks this class as the entry point of the ("rain_1_20_1") mod for Forge
@Mod(Rain_1_20_1.MODID)
public class Rain_1_20_1 {

    // The unique ID Minecraft uses to recognize this mod. All modids must be lowercase.
    public static final String MODID = "rain_1_20_1";

    // Key that opens the rain settings (default: J, together with a modifier key). Can be rebound in controls.
    public static KeyMapping SETTINGS_KEY;

  // This runs when the mod is first loaded by Minecraft
       public Rain_1_20_1() {
        // Register the keybinding on the mod event bus (fires during startup setup)
        IEventBus modBus = FMLJavaModLoadingContext.get().getModEventBus();
        modBus.addListener(this::registerKeys);

        // Load (or create) our config file.
        // CLIENT config = player's personal preferences.
        ModLoadingContext.get().registerConfig(ModConfig.Type.CLIENT, Config.SPEC);

        // Register our MainMenuHandler to listen for game events
        MinecraftForge.EVENT_BUS.register(new MainMenuHandler());
    }

    // Registers the key binding that opens the settings
    private void registerKeys(RegisterKeyMappingsEvent event) {
        SETTINGS_KEY = new KeyMapping(
                "key.rain.settings",      // translation key
                InputConstants.Type.KEYSYM, // keyboard key (not mouse)
                GLFW.GLFW_KEY_J,          // default: J
                "key.categories.misc"     // category in controls screen
        );
        event.register(SETTINGS_KEY);
    }

 

   // Raindrop

    public static class Raindrop {
        double x, y, prevY, prevX;
        double speed;      // how fast the drop falls
        float length;      // how long the streak is
        float thickness;   // how thick the streak is
        double wind;       // horizontal drift while falling
        int alpha;         // transparency (0=invisible, 255=solid)

        Random rand = new Random();

        public Raindrop(int w, int h) {
            // Different appearance depending on the current weather type
            updateFromWeather(CLIENT.weatherType.get());

            // Place the drop in a random X position across the full screen width
            x = rand.nextInt(w + 100) - 50;
            // Place it at a random height so drops are scattered when the mod first loads
            y = rand.nextInt(Math.max(h, 1));
            prevX = x;
            prevY = y;
        }

        void updateFromWeather(WeatherType type) {
            // Each case defines how fast, long, thick, and windy the drops are
            // and how transparent they are (alpha: 0=invisible, 255=solid)
            switch (type) {
                case CALM -> {
                    // Gentle drizzle - slow, short streaks, barely any wind, semi-transparent
                    speed = 1.5 + rand.nextDouble() * 1.0;
                    length = 3f + rand.nextFloat() * 2f;
                    thickness = 1f;
                    wind = (rand.nextDouble() - 0.5) * 0.1;
                    alpha = 90;
                }
                case HEAVY -> {
                    // Thunderstorm - very fast, long diagonal streaks, strong wind, nearly opaque
                    speed = 6.0 + rand.nextDouble() * 3.0;
                    length = 7f + rand.nextFloat() * 4f;
                    thickness = 1.6f;
                    wind = (rand.nextDouble() - 0.5) * 1.2;
                    alpha = 170;
                }
                default -> {
                    // Medium rain - balanced speed, medium streaks, slight wind
                    speed = 3.5 + rand.nextDouble() * 1.5;
                    length = 5f + rand.nextFloat() * 3f;
                    thickness = 1.2f;
                    wind = (rand.nextDouble() - 0.5) * 0.6;
                    alpha = 130;
                }
            }
        }

        void respawnTop(int w) {
            // Move the drop back to the top of the screen after it falls off the bottom
            // Also place it at a random X position so it doesn't always fall in the same path
            x = rand.nextInt(w + 100) - 50;
            // The drop respawns fully above the top edge, up to 39 px higher, so drops coming back
            // don't all appear on the same row.
            y = -length - rand.nextInt(40);
            prevX = x;
            prevY = y;
        }

        public void tick(int width, int height) {
            // Record current position before moving, so we can smoothly animate
            // between old and new positions during rendering
            prevX = x;
            prevY = y;
            // Move the drop down by its speed, and side-to-side by its wind value
            y += speed;
            x += wind;

            // If the drop has gone off the bottom of the screen, respawn it at the top
            if (y - length > height) {
                respawnTop(width);
            }

            // If the drop drifted off the left or right edge, wrap it around to the other side
            if (x < -80)
                x = width + 80;
            if (x > width + 80)
                x = -80;
        }
    }

    public static class RainManager {
        private static final List<Raindrop> list = new ArrayList<>();

        /**
         * Grows or trims the shared drop list to the configured count. New drops get the given
         * screen size, but existing drops keep their old spawn range until they respawn. A target
         * of 0 empties the list, and a count already at the target costs nothing.
         */
        public static void updateCount(int width, int height) {
            // Read the desired number of drops from the config
            int target = CLIENT.dropCount.get();

            // Nothing changed - skip adjusting the list
            if (list.size() == target)
                return;

            // subList(target, size).clear() removes only the tail, so the remaining drops keep
            // their positions and the animation doesn't jump when the count is lowered.
            if (list.size() > target) {
                // Too many drops - cut the list back down to the target size
                list.subList(target, list.size()).clear();
            } else {
                // Not enough drops - add new ones until we reach the target
                while (list.size() < target)
                    list.add(new Raindrop(width, height));
            }
        }

        // Call this when the weather changes - updates every existing drop's appearance
        // without creating new drops
        public static void refreshWeather() {
            WeatherType type = CLIENT.weatherType.get();
            for (Raindrop d : list)
                d.updateFromWeather(type);
        }

        public static void tick(int w, int h) {
            // Move every drop one step forward
            for (Raindrop d : list) d.tick(w, h);
        }

        // Draws every raindrop as a slanted streak (a quad between two points).
        public static void renderAll(GuiGraphics gfx, float partialTick) {
            if (list.isEmpty())
                return;

            int r = 175, g = 200, b = 230;

            // Matrix4f is a 4x4 transform matrix that lets us draw in the coordinate system
            // Minecraft is currently using (which shifts as menus and screens are pushed/popped)
            Matrix4f matrix = gfx.m_280168_().m_85850_().m_252922_();

            Tesselator tess = Tesselator.m_85913_();
            BufferBuilder buf = tess.m_85915_();

            RenderSystem.enableBlend();

            // defaultBlendFunc() = standard transparency blending (alpha over)
            RenderSystem.defaultBlendFunc();
            RenderSystem.setShader(GameRenderer::m_172811_);

            // Depth testing is turned off here and turned back on at the end of this method.
            RenderSystem.disableDepthTest(); // Disable depth testing so rain is always on top of menus
            RenderSystem.disableCull(); // Disable face culling so quads are visible from both sides

            // Begin collecting quad vertices that will all be drawn in one single GPU call
            buf.m_166779_(VertexFormat.Mode.QUADS, DefaultVertexFormat.f_85815_);

            for (Raindrop d : list) {

                // Lerp between previous and current position using partialTick
                // This makes the motion smooth even though ticks are only 20/second
                double rx = Mth.m_14139_(partialTick, d.prevX, d.x);
                double ry = Mth.m_14139_(partialTick, d.prevY, d.y);

                // Build the streak as two endpoints: top (x1,y1) and bottom (x2,y2)
                // x2 adds wind x4 to create the slant, y2 adds drop length
                float x1 = (float) rx;
                float y1 = (float) ry;
                // The wind factor of 4 shows the slant. For HEAVY, with wind up to ±0.6, the tail
                // can lean by up to 2.4 px.
                float x2 = (float) (rx + d.wind * 4.0);
                float y2 = (float) (ry + d.length);

                // Add the streak as a quad to the buffer
                addStreak(buf, matrix, x1, y1, x2, y2, d.thickness, r, g, b, d.alpha);
            }

            // Send all vertices to the GPU in one call - much faster than
            // drawing each raindrop individually
            BufferUploader.m_231202_(buf.m_231175_());

            // Re-enable things we turned off so Minecraft's own rendering is unaffected
            RenderSystem.enableDepthTest();
            RenderSystem.enableCull();
            RenderSystem.disableBlend();
        }

        private static void addStreak(BufferBuilder b, Matrix4f m,
                float x1, float y1, float x2, float y2,
                float thickness, int r, int g, int bl, int a) {

            // Find the direction vector from top endpoint to bottom endpoint
            float dx = x2 - x1, dy = y2 - y1;

            // Length of that direction vector (Pythagoras)
            float len = (float) Math.sqrt(dx * dx + dy * dy);

            // Avoid dividing by zero
            if (len < 0.001f) return;

            // Perpendicular vector = direction vector rotated 90 degrees
            // Multiply by half thickness so the streak is the right width
            float nx = -dy / len * (thickness / 2f);
            float ny =  dx / len * (thickness / 2f);

            // Each vertex is transformed by the current pose matrix, then given
            // its colour and finished.
            // 4 vertices = 2 triangles = 1 quad = your streak
            b.m_252986_(m, x1 - nx, y1 - ny, 0).m_6122_(r, g, bl, a).m_5752_(); // top-left
            b.m_252986_(m, x2 - nx, y2 - ny, 0).m_6122_(r, g, bl, a).m_5752_(); // bottom-left
            b.m_252986_(m, x2 + nx, y2 + ny, 0).m_6122_(r, g, bl, a).m_5752_(); // bottom-right
            b.m_252986_(m, x1 + nx, y1 + ny, 0).m_6122_(r, g, bl, a).m_5752_(); // top-right
        }

  

        // addDot - draws a small square (used for the lightning sparks)
        static void addDot(BufferBuilder b, Matrix4f m,
                float cx, float cy, float size,
                int r, int g, int bl, int a) {

            float half = size / 2f;
            // 4 vertices to form a small square
            b.m_252986_(m, cx - half, cy + half, 0).m_6122_(r, g, bl, a).m_5752_(); // bottom-left
            b.m_252986_(m, cx + half, cy + half, 0).m_6122_(r, g, bl, a).m_5752_(); // bottom-right
            b.m_252986_(m, cx + half, cy - half, 0).m_6122_(r, g, bl, a).m_5752_(); // top-right
            b.m_252986_(m, cx - half, cy - half, 0).m_6122_(r, g, bl, a).m_5752_(); // top-left
        }
    }

    
    //Lightning & thunder



public static class LightningManager {

    private static final Random rand = new Random();

    private static int flashTimer     = 0; // full-screen flash (short)
    private static int boltTimer      = 0; // bolt fade and thickness
    private static final int BOLT_MAX_TIMER = 16;
    private static int cooldownTicks  = 0;

    // Bolt geometry - all segments are drawn together while the bolt timer runs.
    private static final List<float[]> boltSegments   = new ArrayList<>(); // [x0,y0,x1,y1]
    private static final List<float[]> branchSegments = new ArrayList<>(); // flat, all appear together
    private static final List<float[]> sparkLines     = new ArrayList<>(); // [ox,oy,dx,dy,r,g,b]
    private static float impactX, impactY;
    private static int[] boltColor = new int[]{210, 230, 255};

   // Soft palette the bolt picks from each strike.
    private static final int[][] BOLT_PALETTE = {
        {210, 230, 255}, // pale blue
        {225, 210, 255}, // lilac
        {255, 235, 220}, // warm white
        {210, 255, 240}, // mint
    };

    public static void tick(int width, int height) {
        // Turning thunder off also clears any flash or bolt in progress, so nothing stays frozen
        // on screen. cooldownTicks is left as it is.
        if (!CLIENT.thunderEnabled.get()) {
            flashTimer = 0;
            boltTimer  = 0;
            return;
        }

        // Cooldown must elapse before another bolt can be rolled
        if (cooldownTicks > 0) {
            cooldownTicks--;
        } else {
            // The roll happens only when the cooldown is 0. The real mean gap is therefore 100
            // ticks longer than 1/chance. For example, FREQUENT averages about 1300 ticks.
            double chance = chancePerTick(CLIENT.thunderFrequency.get());
            if (rand.nextDouble() < chance) {
                triggerStrike(width, height);
            }
        }

        // The timers count down after a possible trigger, so a fresh strike is already one tick
        // into its fade on the first frame it is drawn.
        if (flashTimer > 0) flashTimer--;
        if (boltTimer  > 0) boltTimer--;
    }

    // Convert the frequency setting into a per-tick strike probability.
    // 20 ticks per second x 60 seconds per minute => ticks per minute = 1200.
    private static double chancePerTick(ThunderFrequency freq) {
        return switch (freq) {
            case RARE     -> 1.0 / 6000.0;   // ~1 strike / 5 mins
            case FREQUENT -> 1.0 / 1200.0;   // ~1 strike / min
            default       -> 1.0 / 3000.0;   // ~1 strike / 2.5 mins
        };
    }

    public static void forceStrike(int width, int height) {
        cooldownTicks = 0;
        triggerStrike(width, height);
    }

    private static void triggerStrike(int width, int height) {
        // The flash lasts 3 ticks and the bolt 16. Together with the 100-tick cooldown, a new
        // strike can never replace a bolt that is still being drawn.
        flashTimer    = 3;  // short flash
        boltTimer     = BOLT_MAX_TIMER;
       cooldownTicks = 100;     // 5-second cooldown between bolts

        float boltX   = rand.nextInt(Math.max(width, 1));
        // The impact lands between 40% and 80% of the screen height. For example, at height 480
        // that is 192 to 384.
        float targetY = height * (0.40f + rand.nextFloat() * 0.40f);
        boltColor     = BOLT_PALETTE[rand.nextInt(BOLT_PALETTE.length)];

        // Primary zig-zag bolt - zigzag gives it that classic "shocked branching" look
        boltSegments.clear();
        float curX = boltX;
        float curY = 0;
        int segments = 8;
        for (int i = 1; i <= segments; i++) {
            // The Y steps are evenly spaced, so the last segment ends exactly at targetY. Only X
            // wanders, by up to ±13 px per segment.
            float nextY = (targetY / segments) * i;
            float nextX = curX + (rand.nextFloat() - 0.5f) * 26f;
            boltSegments.add(new float[]{curX, curY, nextX, nextY});
            curX = nextX;
            curY = nextY;
        }
        impactX = curX;
        impactY = curY;

        // Branches: short side-forks that grow off a random primary segment
        branchSegments.clear();
        int branchCount = 1 + rand.nextInt(2); // 1-2 branches
        for (int c = 0; c < branchCount; c++) {
            // The index is picked from 1 to segments-2, so a branch never starts at the first
            // segment (the top edge) or at the last one (the impact point). With 8 segments, the
            // index is 1 to 6. Math.max keeps nextInt's bound at least 1 if the segment count is
            // lowered.
            int idx = 1 + rand.nextInt(Math.max(1, segments - 2));
            float[] base = boltSegments.get(idx);
            float cx = base[2], cy = base[3]; // start where primary segment ends
            int branchLen = 3 + rand.nextInt(3); // 3-5 sub-segments
            for (int j = 0; j < branchLen; j++) {
                float nx = cx + (rand.nextFloat() - 0.5f) * 46f;
                float ny = cy + 8f + rand.nextFloat() * 18f; // branches bias downward
                branchSegments.add(new float[]{cx, cy, nx, ny});
                cx = nx;
                cy = ny;
            }
        }

        // Spark bursts: random short radial lines (local coords, [ox,oy,dx,dy,r,g,b])
        sparkLines.clear();
        int sparkCount = 9 + rand.nextInt(5);
        for (int i = 0; i < sparkCount; i++) {
            double angle = rand.nextDouble() * Math.PI * 2;
            float len = 5f + rand.nextFloat() * 9f;
            float dx = (float) Math.cos(angle) * len;
            float dy = (float) Math.sin(angle) * len;
            // Slight random offset so the burst looks chaotic, not a perfect snowflake.
            float ox = (rand.nextFloat() - 0.5f) * 5f;
            float oy = (rand.nextFloat() - 0.5f) * 5f;
            // Warm-orange spark colours.
            int sr = 255;
            int sg = 195 + rand.nextInt(45);
            int sb = 130 + rand.nextInt(70);
            sparkLines.add(new float[]{ox, oy, dx, dy, sr, sg, sb});
        }

        playThunder();
    }

  

    private static void playThunder() {
        // Plays the thunder sound without needing a 3D world position.
        // The 0.85f-1.15f pitch range means each thunder sounds slightly different.
        float pitch = 0.85f + rand.nextFloat() * 0.30f;
        Minecraft.m_91087_().m_91106_().m_120367_(
                SimpleSoundInstance.m_119752_(SoundEvents.f_12090_, pitch)
        );
    }

    // Render: called right after RainManager.renderAll() so it uses the same gfx coordinate space.
    public static void render(GuiGraphics gfx, int width, int height) {
        if (flashTimer <= 0 && boltTimer <= 0) return;

        // Full-screen flash - short, dim, cool-white
        if (flashTimer > 0) {
            // The flash alpha is the timer times 20, capped at 60, so it steps 60, 40, 20 as the
            // timer counts down from 3.
            int flashAlpha = Math.min(60, flashTimer * 20);
            gfx.m_280509_(0, 0, width, height, (flashAlpha << 24) | 0xE8F0FF);
        }

        // A bolt can still be drawn after the flash ends, so this second check is needed only for
        // the geometry, not for the flash.
        if (boltTimer <= 0) return;

        // Matrix4f - local-to-screen transform for this frame's GuiGraphics pose.
        // BufferBuilder lets us batch many lines into one GPU draw call.
        Matrix4f matrix = gfx.m_280168_().m_85850_().m_252922_();
        Tesselator tess  = Tesselator.m_85913_();
        BufferBuilder buf = tess.m_85915_();

        RenderSystem.enableBlend();
        RenderSystem.defaultBlendFunc();
        RenderSystem.setShader(GameRenderer::m_172811_);
        RenderSystem.disableCull();

        // ---- BEGIN: collect all our vertices for one GPU draw ----
        buf.m_166779_(VertexFormat.Mode.QUADS, DefaultVertexFormat.f_85815_);

        // The ratio falls from 1.0 to 1/16 as boltTimer counts down. Alpha, thickness and the
        // spark brightness all scale with it. For example, at timer 8 the bolt alpha is 127 and
        // its thickness 3.25.
        float ratio    = (float) boltTimer / BOLT_MAX_TIMER;
        int   boltAlpha = (int) (255 * ratio);
        // Thick at start (flash hits hard), thinner as it fades - reads as a real bolt.
        float baseThickness = 2.0f + 2.5f * ratio;

        // Primary bolt: appear all together (no reveal). Thickness tapers
        // from 1.0x at the middle segment to 0.45x at both ends.
        int segCount = boltSegments.size();
        for (int i = 0; i < segCount; i++) {
            float[] seg = boltSegments.get(i);
            // mid is 3.5 for 8 segments. Segments 3 and 4 taper to about 0.93, and segments 0 and
            // 7 to 0.45. Math.max avoids dividing by zero when there is only one segment.
            float mid   = (segCount - 1) / 2.0f;
            float distFromMid = Math.abs(i - mid) / Math.max(1.0f, mid);
            float taper = 1.0f - 0.55f * distFromMid; // 1.0 at middle, 0.45 at ends
            RainManager.addStreak(buf, matrix,
                seg[0], seg[1], seg[2], seg[3],
                baseThickness * taper,
                boltColor[0], boltColor[1], boltColor[2], boltAlpha);
        }

        // Branches render with the primary, slightly dimmer and thinner.
        int branchAlpha  = (int) (boltAlpha * 0.75f);
        float branchBase = Math.max(1.3f, baseThickness * 0.65f);
        int branchTotal  = branchSegments.size();
        for (int i = 0; i < branchTotal; i++) {
            float[] seg = branchSegments.get(i);
            // Later segments are slightly thinner - adds depth.
            float branchTaper = 1.0f - 0.5f * ((float) i / Math.max(1, branchTotal - 1));
            RainManager.addStreak(buf, matrix,
                seg[0], seg[1], seg[2], seg[3],
                branchBase * branchTaper,
                boltColor[0], boltColor[1], boltColor[2], branchAlpha);
        }

        // Spark burst at impact - short radial lines, 4 sample points each so they
        // read as lines fading outward rather than a single point.
        int sparkAlpha = (int) (240 * ratio);
        // When the bolt is nearly faded, the sparks are skipped entirely instead of drawing dots
        // that can't be seen.
        if (sparkAlpha > 5) {
            for (float[] spark : sparkLines) {
                float sr = spark[4], sg = spark[5], sb = spark[6];
                // 4 sub-dots along the ray gradient the spark from bright core to
                // faded tip.
                float[] tSteps = {0.35f, 0.60f, 0.85f, 1.00f};
                for (float t : tSteps) {
                    float px  = impactX + spark[0] + spark[2] * t;
                    float py  = impactY + spark[1] + spark[3] * t;
                    // At t=1 the dot is 1.04 px wide and its alpha is 35% of sparkAlpha.
                    float size = 2.6f * (1.0f - 0.6f * t); // shrink toward the tip
                    int   a   = (int) (sparkAlpha * (1.0f - 0.65f * t));
                    if (a > 3) RainManager.addDot(buf, matrix, px, py, size,
                        (int) sr, (int) sg, (int) sb, a);
                }
            }
        }

       
        // The buffer was begun above, so it must always be ended and uploaded here, even if no
        // dots were added. Otherwise the next begin call on the shared Tesselator buffer would
        // fail.
        BufferUploader.m_231202_(buf.m_231175_());

        RenderSystem.enableCull();
        RenderSystem.disableBlend();
    }
}


    //Main menu

    public  static class MainMenuHandler {

        // Returns true if rain should show right now:
    // - Always on the main menu (no world loaded)
    // - On pause screens / inventory / GUIs in-game
    //   only if "renderInInventory" config option is enabled
    private boolean isRainActive() {
        Minecraft mc = Minecraft.m_91087_();
        // With no screen open, in-game rain is off, so ticks and rendering only happen while some
        // GUI is showing.
        if (mc.f_91080_ == null) {
            return false;
        }
        boolean inMainMenu  = mc.f_91073_ == null; // no loaded world = on the menu
        boolean inGame      = mc.f_91073_ != null;
        boolean configAllowed = CLIENT.renderInInventory.get();
        return inMainMenu || (inGame && configAllowed);
    }

        // ---- Add a settings button to the title screen ----
        @SubscribeEvent
        public void onScreenInit(ScreenEvent.Init.Post event) {
            // Only add our button to the title screen, not every screen
            if (event.getScreen() instanceof TitleScreen) {
                // addListener() places the button on the screen and handles clicks automatically
                event.addListener(Button.m_253074_(Component.m_237113_("\u2614"), b -> {
            Minecraft.m_91087_().m_91152_(new RainSettingsScreen(event.getScreen()));
            }).m_252794_(event.getScreen().f_96543_ - 24, 4).m_253046_(20, 20).m_253136_());
            }
                // Also make sure the raindrop count matches the saved config whenever
            // any screen opens (size might have changed in the window).
            if (isRainActive()) {
                // Runs on every screen init, including resizes, so the count follows the config.
                // Drops that already exist keep their positions.
                RainManager.updateCount(event.getScreen().f_96543_, event.getScreen().f_96544_);
            }
        }

        // ---- Client tick - called 20 times/second ----
        @SubscribeEvent
        public void onClientTick(TickEvent.ClientTickEvent event) {
            // Runs once per tick, at the END phase only. Without this it would run twice.
            if (event.phase != TickEvent.Phase.END)
                return;

            Minecraft mc = Minecraft.m_91087_();

            // This loop runs until all queued key presses are consumed,
            // so a press is caught even if the game was lagging.
            while (SETTINGS_KEY.m_90859_()) {
                // The key does something only while Ctrl (Cmd on macOS) is held. Presses without
                // it are drained and ignored.
                if (Screen.m_96637_()) {
                    mc.m_91152_(new RainSettingsScreen(mc.f_91080_));
                }
            }

            if (isRainActive()) {
                int width = mc.m_91268_().m_85445_();
                int height = mc.m_91268_().m_85446_();
                RainManager.tick(width, height);
                LightningManager.tick(width, height); // keep the thunder scheduler + flash/bolt timers in sync
            }
        }

        // ---- Screen.Render.Pre - fires BEFORE a screen draws its background ----
        // We darken the background so the menu text stays readable over the rain.
        @SubscribeEvent
        public void onRenderPre(ScreenEvent.Render.Pre event) {
            if (!isRainActive())
                return; // nothing to do if rain isn't active

            GuiGraphics gfx = event.getGuiGraphics();
            int width = event.getScreen().f_96543_;
            int height = event.getScreen().f_96544_;

            // How opaque the dark overlay is, converted from 0-100% to 0-255 alpha
            int opacityPercent = CLIENT.backgroundOpacity.get();
            if (opacityPercent > 0) {
                // For example, 50% gives alpha 127. The mask clears the RGB bits, so the overlay
                // is pure black.
                int alpha = (int) ((opacityPercent / 100.0) * 255);
                if (alpha > 255)
                    alpha = 255; // clamp so it never goes above max
                int color = (alpha << 24) & 0xFF000000; // shift alpha into the top byte (ARGB format)

                // Push the pose matrix (save current transform state)
                gfx.m_280168_().m_85836_();
                // Translate into the background render layer; Z=-100 = behind other 2D elements like GUI buttons 
                gfx.m_280168_().m_252880_(0.0f, 0.0f, -100);

                RenderSystem.enableBlend();
                RenderSystem.defaultBlendFunc();
                // Fill a solid rectangle - here covering the entire screen
                gfx.m_280509_(0, 0, width, height, color);
                RenderSystem.disableBlend();

                gfx.m_280168_().m_85849_(); // pop the pose matrix (restore previous transform state)
            }
        }

        // ---- Screen.Render.Post - fires AFTER a screen has drawn everything ----
        // This is where the rain is actually painted on screen every frame.
        @SubscribeEvent
        public void onRenderPost(ScreenEvent.Render.Post event) {
            if (!isRainActive())
                return;

            GuiGraphics gfx = event.getGuiGraphics();
            int width = event.getScreen().f_96543_;
            int height = event.getScreen().f_96544_;

            // Render rain above GUI
            gfx.m_280168_().m_85836_();
            // The positive Z puts the rain and lightning in front of the screen's widgets. The
            // push and pop around it keep the change local.
            gfx.m_280168_().m_252880_(0, 0, 100); // move rain toward screen
            RainManager.renderAll(gfx, event.getPartialTick());
            LightningManager.render(gfx, width, height); // flash + bolt overlay
            gfx.m_280168_().m_85849_();

        }
    }



    // RainSettingsScreen - the settings UI opened from the title screen button or the settings key
    // clicks use onAction.accept(true) for left-click, accept(false) for right-click

    public static class RainSettingsScreen extends Screen {
        private final Screen parent;

        protected RainSettingsScreen(Screen parent) {
            super(Component.m_237113_("Rain_1_20_1 Settings"));
            this.parent = parent;
        }

        @Override
        protected void m_7856_() {
            int midX = this.f_96543_ / 2;
            int startY = this.f_96544_ / 6 - 10;
            int btnW = 160;
            int btnH = 20;
            int gap = 24;

            // Header
            this.m_142416_(new StringWidget(midX - 100, startY - 20, 200, 10,
                    Component.m_237113_("--- Rain_1_20_1 Settings ---"), this.f_96547_));

            this.m_142416_(new AdjustableButton(midX - btnW / 2, startY, btnW, btnH,
                    Component.m_237113_("Drops: " + CLIENT.dropCount.get()), isUp -> {
                        int cur = CLIENT.dropCount.get();
                        // Shift changes the step from 25 to 200. Going past 3000 wraps to 0, and
                        // going below 0 wraps to 3000. For example, 2900+200 gives 0.
                        int step = Screen.m_96638_() ? 200 : 25;
                        int n = cur + (isUp ? step : -step);
                        if (isUp) {
                            if (n > 3000)
                                n = 0;
                        } else {
                            if (n < 0)
                                n = 3000;
                        }
                        CLIENT.dropCount.set(n);
                        // Re-running init rebuilds every widget, so the labels show the new config
                        // values.
                        this.m_6575_(this.f_96541_, this.f_96543_, this.f_96544_);
                    }));

            // Weather Type (Cycle)
            this.m_142416_(new AdjustableButton(midX - btnW / 2, startY + gap, btnW, btnH,
                    Component.m_237113_("Weather: " + weatherLabel(CLIENT.weatherType.get())), isUp -> {
                        WeatherType[] values = WeatherType.values();
                        int idx = CLIENT.weatherType.get().ordinal();
                        // Adding values.length before the modulo keeps a decrement from index 0
                        // from going negative.
                        idx = isUp ? (idx + 1) % values.length : (idx - 1 + values.length) % values.length;
                        CLIENT.weatherType.set(values[idx]);
                        // Existing drops have to be restyled here because the speed and look are
                        // only set when a drop is created or refreshed.
                        RainManager.refreshWeather();
                        this.m_6575_(this.f_96541_, this.f_96543_, this.f_96544_);
                    }));

            this.m_142416_(Button.m_253074_(
                    Component.m_237113_("Thunder: " + (CLIENT.thunderEnabled.get() ? "ON" : "OFF")),
                    b -> {
                        CLIENT.thunderEnabled.set(!CLIENT.thunderEnabled.get());
                        this.m_6575_(this.f_96541_, this.f_96543_, this.f_96544_);
                    }).m_252794_(midX - btnW / 2, startY + gap * 2).m_253046_(btnW, btnH).m_253136_());

            this.m_142416_(new AdjustableButton(midX - btnW / 2, startY + gap * 3, btnW, btnH,
                    Component.m_237113_("Strike freq: " + freqLabel(CLIENT.thunderFrequency.get())), isUp -> {
                        ThunderFrequency[] values = ThunderFrequency.values();
                        int idx = CLIENT.thunderFrequency.get().ordinal();
                        idx = isUp ? (idx + 1) % values.length : (idx - 1 + values.length) % values.length;
                        CLIENT.thunderFrequency.set(values[idx]);
                        this.m_6575_(this.f_96541_, this.f_96543_, this.f_96544_);
                    }));

            // Test-Strike button (one-shot, not a config value)
            this.m_142416_(Button.m_253074_(Component.m_237113_("Test Strike Now"),
                    b -> LightningManager.forceStrike(this.f_96543_, this.f_96544_))
                    .m_252794_(midX - btnW / 2, startY + gap * 4 + 24).m_253046_(btnW, btnH).m_253136_());

            // Background Opacity
            this.m_142416_(new AdjustableButton(midX - btnW / 2, startY + gap * 5 + 24, btnW, btnH,
                    Component.m_237113_("Darken BG: " + CLIENT.backgroundOpacity.get() + "%"), isUp -> {
                        // The opacity steps by 10 and wraps at the ends: 100+10 gives 0, and 0-10
                        // gives 100.
                        int n = CLIENT.backgroundOpacity.get() + (isUp ? 10 : -10);
                        if (isUp) {
                            if (n > 100)
                                n = 0;
                        } else {
                            if (n < 0)
                                n = 100;
                        }
                        CLIENT.backgroundOpacity.set(n);
                        this.m_6575_(this.f_96541_, this.f_96543_, this.f_96544_);
                    }));

            // Render in Inventory
            this.m_142416_(Button.m_253074_(
                    Component.m_237113_("Show in Inv: " + (CLIENT.renderInInventory.get() ? "ON" : "OFF")),
                    b -> {
                        CLIENT.renderInInventory.set(!CLIENT.renderInInventory.get()); // Flip the boolean
                        this.m_6575_(this.f_96541_, this.f_96543_, this.f_96544_); // Refresh the screen
                    }).m_252794_(midX - btnW / 2, startY + gap * 6 + 24).m_253046_(btnW, btnH).m_253136_());

            // Reset to Defaults
            this.m_142416_(Button.m_253074_(Component.m_237113_("Reset to Defaults"), b -> {
                CLIENT.dropCount.set(500);
                CLIENT.weatherType.set(WeatherType.MODERATE);
                CLIENT.thunderEnabled.set(true);
                CLIENT.thunderFrequency.set(ThunderFrequency.NORMAL);
                CLIENT.backgroundOpacity.set(0);
                CLIENT.renderInInventory.set(false);
                RainManager.refreshWeather();
                this.m_6575_(this.f_96541_, this.f_96543_, this.f_96544_);
            }).m_252794_(midX - btnW / 2, startY + gap * 7 + 34).m_253046_(btnW, btnH).m_253136_());

            // Save & Exit
            this.m_142416_(Button.m_253074_(Component.m_237113_("Save & Exit"), b -> {
                // The values set above are only written to the config file here, so Escape does
                // not call save.
                SPEC.save();
                this.m_7379_();
            }).m_252794_(midX - btnW / 2, startY + gap * 8 + 34).m_253046_(btnW, btnH).m_253136_());
        }

        private String weatherLabel(WeatherType t)      { return switch (t) {
            case CALM     -> "Calm";
            case HEAVY    -> "Heavy";
            default       -> "Moderate";
        }; }

       private String freqLabel(ThunderFrequency f) { return switch (f) {
            case RARE     -> "Rare";
            case FREQUENT -> "Frequent";
            default       -> "Normal";
        }; }

        @Override
        public void m_88315_(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick) {
            this.m_280273_(guiGraphics); // Draw dark background
            super.m_88315_(guiGraphics, mouseX, mouseY, partialTick); // Draw all buttons
            guiGraphics.m_280137_(this.f_96547_, "L-Click (+), R-Click (-)",
                    this.f_96543_ / 2, this.f_96544_ - 20, 0xAAAAAA);
        }

        @Override
        public void m_7379_() {
            // Escape and Save both go back to the screen that opened this one, which can be null
            // in-game.
            Minecraft.m_91087_().m_91152_(parent); // Go back to whatever screen opened settings
        }
    }

    public static class AdjustableButton extends Button {
        private final Consumer<Boolean> onAction;

        public AdjustableButton(int x, int y, int width, int height, Component message, Consumer<Boolean> onAction) {
            // No-op press handler; mouse clicks are handled in m_6375_ instead
            super(x, y, width, height, message, (b) -> {
            }, Button.f_252438_);
            this.onAction = onAction;
        }

        @Override
        public void m_5691_() {
            // Keyboard activation can only increase a value. Decreasing needs a right-click.
            onAction.accept(true); // Non-mouse activation counts as an increase
        }

        @Override
        public boolean m_6375_(double mouseX, double mouseY, int button) {
            // Only the left and right buttons are handled. A click with any other button is not
            // consumed. The click sound plays for every button inside the bounds.
            if (this.m_93680_(mouseX, mouseY)) {
                this.m_7435_(Minecraft.m_91087_().m_91106_());
                if (button == 0) {
                    onAction.accept(true);
                    return true;
                }
                if (button == 1) {
                    onAction.accept(false);
                    return true;
                }
            }
            return false;
        }
    }

}
