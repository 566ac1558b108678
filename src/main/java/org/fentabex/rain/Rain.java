/*
 * Draws animated rain streaks, with occasional lightning, over game menu screens, and adds a
 * screen for adjusting those effects. The constructor registers the client config, subscribes
 * MainMenuHandler to the game event bus, and registers a key mapping through the mod's own bus.
 * While a screen is open and rain is allowed, each client tick advances RainManager's drops and
 * LightningManager's timers using the GUI-scaled window size. Each screen render then dims the
 * background before the screen draws, and draws rain and lightning on top of it afterwards. Both
 * managers keep their state in static fields shared across screens; RainSettingsScreen writes the
 * Config values they read on each tick or refresh.
 */
package org.fentabex.rain;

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
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.RegisterKeyMappingsEvent;
import net.neoforged.neoforge.client.event.ScreenEvent;
import net.neoforged.neoforge.common.NeoForge;

import org.joml.Matrix4f;
import org.lwjgl.glfw.GLFW;

@Mod("rain")
public class Rain {
    public static final String MODID = "rain";
    /**
     * Assigned only in registerKeys; onClientTick reads it on every tick.
     */
    public static KeyMapping SETTINGS_KEY;

    public Rain(ModContainer modContainer) {
        modContainer.registerConfig(ModConfig.Type.CLIENT, Config.SPEC);
        // The handler's @SubscribeEvent methods receive screen and tick events from the game bus,
        // while RegisterKeyMappingsEvent is delivered on the mod bus, hence the two different
        // registrations.
        NeoForge.EVENT_BUS.register(new MainMenuHandler());
        modContainer.getEventBus().addListener(this::registerKeys);
    }

    private void registerKeys(RegisterKeyMappingsEvent event) {
        // J is only the default binding; onClientTick opens the settings only when Ctrl is held
        // during the press.
        SETTINGS_KEY = new KeyMapping("key.rain.settings", InputConstants.Type.KEYSYM, GLFW.GLFW_KEY_J, "key.categories.misc");
        event.register(SETTINGS_KEY);
    }

    public static class Raindrop {
        /**
         * prevX/prevY hold the position from the start of the last tick; renderAll interpolates
         * between them and x/y by partialTick, so motion stays smooth between ticks.
         */
        double x, y, prevY, prevX;
        double speed;
        float length;
        float thickness;
        double wind;
        int alpha;

        Random rand = new Random();

        /**
         * Drops are placed anywhere on screen, not just at the top, so a freshly filled list
         * covers the whole screen at once. The x range is -50 to w+49, e.g. -50..449 for w=400, so
         * sideways-drifting drops can start beyond either edge.
         */
        public Raindrop(int w, int h) {
            updateFromWeather(Config.CLIENT.weatherType.get());
            // 以屏幕内随机位置初始
            this.x = rand.nextInt(w + 100) - 50;
            // Math.max keeps the nextInt bound positive when the height is 0, because nextInt
            // rejects a bound of zero.
            this.y = rand.nextInt(Math.max(h, 1));
            this.prevX = x;
            this.prevY = y;
        }

        /**
         * Only appearance and motion are re-rolled, never position, so refreshWeather can apply
         * this to live drops without making them jump. Speeds in px per tick are CALM 1.5–2.5,
         * MODERATE 3.5–5.0 and HEAVY 6.0–9.0. Wind is centred on zero: (r-0.5)*k gives ±k/2, e.g.
         * ±0.6 for HEAVY. The default branch handles MODERATE and any other constant.
         */
        void updateFromWeather(Config.WeatherType type) {
            switch (type) {
                case CALM:
                    speed = 1.5 + rand.nextDouble() * 1.0;
                    length = 3f + rand.nextFloat() * 2f;
                    thickness = 1.0f;
                    wind = (rand.nextDouble() - 0.5) * 0.1;
                    alpha = 90;
                    break;
                case HEAVY:
                    speed = 6.0 + rand.nextDouble() * 3.0;
                    length = 7f + rand.nextFloat() * 4f;
                    thickness = 1.6f;
                    wind = (rand.nextDouble() - 0.5) * 1.2;
                    alpha = 170;
                    break;
                case MODERATE:
                default:
                    speed = 3.5 + rand.nextDouble() * 1.5;
                    length = 5f + rand.nextFloat() * 3f;
                    thickness = 1.2f;
                    wind = (rand.nextDouble() - 0.5) * 0.6;
                    alpha = 130;
                    break;
            }
        }

        void respawnTop(int w) {
            x = rand.nextInt(w + 100) - 50;
            // Respawns above the top edge, with y between -length-39 and -length, so the whole
            // streak (drawn from y down to y+length) starts hidden and new drops don't arrive in a
            // single row.
            y = -length - rand.nextInt(40);
            // Resetting prev to the new position stops the interpolation from drawing the drop
            // sweeping up from the bottom on the frame it respawns.
            prevX = x;
            prevY = y;
        }

        public void tick(int width, int height) {
            // prev must be saved before moving, otherwise interpolation would have no start point.
            prevX = x;
            prevY = y;
            y += speed;
            x += wind;
            // Waits until y is more than one streak length past the bottom edge, so the streak
            // (spanning y to y+length) is already off screen when it respawns.
            if (y - length > height) respawnTop(width);
            // Wind-driven drops wrap horizontally with an 80 px margin outside each edge instead
            // of drifting away for good.
            if (x < -80) x = width + 80;
            if (x > width + 80) x = -80;
        }
    }

    public static class RainManager {
        /**
         * One static list serves every screen, so drops keep their positions when the screen
         * changes.
         */
        private static final List<Raindrop> list = new ArrayList<>();

        /**
         * Trims from the tail or appends new drops until the size matches dropCount; existing
         * drops are kept untouched. A target of 0 empties the list, which renderAll then skips.
         * Changes to dropCount take effect the next time this runs.
         */
        public static void updateCount(int width, int height) {
            int target = Config.CLIENT.dropCount.get();
            if (list.size() != target) {
                if (list.size() > target) list.subList(target, list.size()).clear();
                else while (list.size() < target) list.add(new Raindrop(width, height));
            }
        }

        /**
         * Re-rolls every existing drop for the current weather; drops created later pick up the
         * weather in their own constructor.
         */
        public static void refreshWeather() {
            Config.WeatherType type = Config.CLIENT.weatherType.get();
            for (Raindrop r : list) r.updateFromWeather(type);
        }

        public static void tick(int w, int h) {
            for (Raindrop r : list) r.tick(w, h);
        }

        public static void renderAll(GuiGraphics gfx, float partialTick) {
            // Returning early here means no buffer is started, because buildOrThrow fails when
            // nothing was added.
            if (list.isEmpty()) return;
            int r = 175, g = 200, b = 230;
            // The matrix already carries the +100 z translation pushed by onRenderPost.
            Matrix4f matrix = gfx.pose().last().pose();
            Tesselator tess = Tesselator.getInstance();
            // QUADS in POSITION_COLOR format: addStreak adds four coloured vertices per drop.
            BufferBuilder buf = tess.begin(VertexFormat.Mode.QUADS, DefaultVertexFormat.POSITION_COLOR);
            RenderSystem.enableBlend();
            RenderSystem.defaultBlendFunc();
            RenderSystem.setShader(GameRenderer::getPositionColorShader);
            // 雨点不需要深度测试和背面剔除
            RenderSystem.disableDepthTest();
            // With culling off, a quad draws whichever way its corners wind; addStreak and addDot
            // wind their corners in opposite directions on screen.
            RenderSystem.disableCull();
            for (Raindrop d : list) {
                double rx = Mth.lerp(partialTick, d.prevX, d.x);
                double ry = Mth.lerp(partialTick, d.prevY, d.y);
                float x1 = (float) rx, y1 = (float) ry;
                // wind 是每 tick 的横向偏移; 乘 4 作为雨线的斜度
                float x2 = (float) (rx + d.wind * 4);
                float y2 = (float) (ry + d.length);
                addStreak(buf, matrix, x1, y1, x2, y2, d.thickness, r, g, b, d.alpha);
            }
            // All drops share one buffer and one draw call; depth test and cull are restored and blend
            // turned off afterwards.
            BufferUploader.drawWithShader(buf.buildOrThrow());
            RenderSystem.enableDepthTest();
            RenderSystem.enableCull();
            RenderSystem.disableBlend();
        }

        // 把线段端点各向法线方向挤出 thickness/2，得到四边形四顶点
        private static void addStreak(BufferBuilder b, Matrix4f m,
                                      float x1, float y1, float x2, float y2,
                                      float thickness, int r, int g, int bl, int a) {
            // (nx, ny) is the segment direction turned 90° and scaled to half the thickness. For a
            // segment from (0,0) to (0,10) with thickness 2, len is 10, n is (-1,0), and the
            // corners are (1,0), (1,10), (-1,10), (-1,0), which makes a 2 px wide quad.
            float dx = x2 - x1, dy = y2 - y1;
            float len = (float) Math.sqrt(dx * dx + dy * dy);
            // A zero-length segment has no direction to turn and would divide by zero, so it adds
            // no vertices.
            if (len < 0.001f) return;
            float nx = -dy / len * (thickness / 2f);
            float ny =  dx / len * (thickness / 2f);
            b.addVertex(m, x1 - nx, y1 - ny, 0).setColor(r, g, bl, a);
            b.addVertex(m, x2 - nx, y2 - ny, 0).setColor(r, g, bl, a);
            b.addVertex(m, x2 + nx, y2 + ny, 0).setColor(r, g, bl, a);
            b.addVertex(m, x1 + nx, y1 + ny, 0).setColor(r, g, bl, a);
        }

        /**
         * Axis-aligned square with side size centred on (cx, cy); LightningManager uses it to draw
         * spark dots.
         */
        static void addDot(BufferBuilder b, Matrix4f m, float cx, float cy, float size,
                           int r, int g, int bl, int a) {
            float h = size / 2f;
            b.addVertex(m, cx - h, cy + h, 0).setColor(r, g, bl, a);
            b.addVertex(m, cx + h, cy + h, 0).setColor(r, g, bl, a);
            b.addVertex(m, cx + h, cy - h, 0).setColor(r, g, bl, a);
            b.addVertex(m, cx - h, cy - h, 0).setColor(r, g, bl, a);
        }
    }

    public static class LightningManager {
        private static final Random rand = new Random();
        /**
         * All timers count client ticks: flashTimer drives the screen flash, boltTimer drives the
         * bolt fade, and cooldownTicks holds off natural strikes.
         */
        private static int flashTimer = 0;
        private static int boltTimer = 0;
        private static final int BOLT_MAX_TIMER = 16;
        private static int cooldownTicks = 0;
        /**
         * Each entry is {x1, y1, x2, y2} in screen coordinates; branchSegments uses the same
         * layout.
         */
        private static final List<float[]> boltSegments = new ArrayList<>();
        private static final List<float[]> branchSegments = new ArrayList<>();
        /**
         * Each entry is {ox, oy, dx, dy, r, g, b}: an offset from the impact point, a direction
         * vector and a colour stored as floats.
         */
        private static final List<float[]> sparkLines = new ArrayList<>();
        private static float impactX, impactY;
        // 每次闪电开始都重新随机挑一组颜色，主干和分叉共享
        // [r,g,b] — 四种浅色
        private static final int[][] BOLT_PALETTE = {
                {210, 230, 255},   // 冷蓝白
                {225, 210, 255},   // 浅紫
                {255, 235, 220},   // 暖白
                {210, 255, 240},   // 青蓝
        };
        private static int[] boltColor = BOLT_PALETTE[0];

        public static void tick(int width, int height) {
            // Turning thunder off clears both timers, so an active flash or bolt vanishes on the
            // next tick; the cooldown is left as it is.
            if (!Config.CLIENT.thunderEnabled.get()) {
                flashTimer = 0;
                boltTimer = 0;
                return;
            }
            // A strike triggered here is decremented in the same tick, so flash 3 becomes 2 and
            // shows for two tick intervals at alpha 40 and then 20. A forceStrike from the button
            // shows for three intervals.
            if (cooldownTicks > 0) {
                cooldownTicks--;
            } else {
                double chance = chancePerTick(Config.CLIENT.thunderFrequency.get());
                if (rand.nextDouble() < chance) triggerStrike(width, height);
            }
            if (flashTimer > 0) flashTimer--;
            if (boltTimer > 0) boltTimer--;
        }

        // 每 tick 的触发概率（按 20 tick/s）：RARE 平均约 300s/次，NORMAL 约 150s/次，FREQUENT 约 60s/次
        private static double chancePerTick(Config.ThunderFrequency freq) {
            // The default branch covers NORMAL and any other constant.
            return switch (freq) {
                case RARE -> 1.0 / 6000.0;
                case FREQUENT -> 1.0 / 1200.0;
                default -> 1.0 / 3000.0;
            };
        }

        // 菜单内点按钮立即触发一次
        public static void forceStrike(int width, int height) {
            cooldownTicks = 0;
            // Bypasses both the cooldown and the random roll. Because triggerStrike sets the
            // cooldown to 100 again, a test strike also holds off natural strikes for the next 100
            // ticks.
            triggerStrike(width, height);
        }

        /**
         * All geometry for a strike is built once here; render only redraws it with fading alpha
         * and thickness.
         */
        private static void triggerStrike(int width, int height) {
            flashTimer = 3;
            boltTimer = BOLT_MAX_TIMER;
            cooldownTicks = 100; // 自然触发至少间隔 5 秒
            // With a width of 0 the bound becomes 1, so boltX is 0.
            float boltX = rand.nextInt(Math.max(width, 1));
            // 屏幕高度 0.40~0.80 区间随机
            float targetY = height * (0.4f + rand.nextFloat() * 0.4f);
            // 这一整道闪电的"主色"——主干和分叉都用它
            boltColor = BOLT_PALETTE[rand.nextInt(BOLT_PALETTE.length)];

            // 主干曲折
            boltSegments.clear();
            float curX = boltX, curY = 0;
            // The trunk has 8 segments of equal height targetY/8 running from y=0 down to targetY,
            // each moving x by up to ±13 px. Each segment starts where the previous one ended;
            // e.g. targetY 144 gives 18 px steps.
            int segments = 8;
            for (int i = 1; i <= segments; i++) {
                float nextY = (targetY / segments) * i;
                float nextX = curX + (rand.nextFloat() - 0.5f) * 26f;
                boltSegments.add(new float[]{curX, curY, nextX, nextY});
                curX = nextX;
                curY = nextY;
            }
            // The trunk's final point is the impact point around which the sparks are placed.
            impactX = curX;
            impactY = curY;

            // 分叉
            branchSegments.clear();
            int branchCount = 1 + rand.nextInt(2);
            for (int c = 0; c < branchCount; c++) {
                // nextInt(6)+1 gives idx 1..6, so a branch starts at the end of segment idx. It
                // never starts at the top of the bolt or at the impact point; for example idx 3
                // starts at 4/8 of targetY.
                int idx = 1 + rand.nextInt(Math.max(1, segments - 2));
                float[] base = boltSegments.get(idx);
                float cx = base[2], cy = base[3];
                // Each branch has 3–5 segments, each going 8–26 px down and up to ±23 px sideways.
                // All branches go into one list, so render tapers across the whole list, not per
                // branch.
                int branchLen = 3 + rand.nextInt(3);
                for (int j = 0; j < branchLen; j++) {
                    float nx = cx + (rand.nextFloat() - 0.5f) * 46f;
                    float ny = cy + 8 + rand.nextFloat() * 18f;
                    branchSegments.add(new float[]{cx, cy, nx, ny});
                    cx = nx;
                    cy = ny;
                }
            }

            // 飞溅线条（固定亮橙，不跟 boltColor）
            sparkLines.clear();
            // Makes 9–13 sparks, each with a random angle, a length of 5–14 px and a start
            // jittered within ±2.5 px of the impact point.
            int sparkCount = 9 + rand.nextInt(5);
            for (int i = 0; i < sparkCount; i++) {
                double angle = rand.nextDouble() * Math.PI * 2;
                float len = 5 + rand.nextFloat() * 9;
                float dx = (float) Math.cos(angle) * len;
                float dy = (float) Math.sin(angle) * len;
                float ox = (rand.nextFloat() - 0.5f) * 5f;
                float oy = (rand.nextFloat() - 0.5f) * 5f;
                // 橙色带轻微颜色抖动
                int sr = 255;
                // Green ranges over 195–239 and blue over 130–199, with red fixed at 255.
                int sg = 195 + rand.nextInt(45);
                int sb = 130 + rand.nextInt(70);
                sparkLines.add(new float[]{ox, oy, dx, dy, sr, sg, sb});
            }

            // Runs for every strike, natural or forced.
            playThunder();
        }

        private static void playThunder() {
            // The pitch is 0.85–1.15; forUI plays the sound as a UI sound, not placed in the
            // world.
            float pitch = 0.85f + rand.nextFloat() * 0.3f;
            Minecraft.getInstance().getSoundManager().play(
                    SimpleSoundInstance.forUI(SoundEvents.LIGHTNING_BOLT_THUNDER, pitch));
        }

        public static void render(GuiGraphics gfx, int width, int height) {
            // With both timers at zero there is nothing to draw, so no buffer is started.
            if (flashTimer <= 0 && boltTimer <= 0) return;

            if (flashTimer > 0) {
                // 全屏闪光，固定冷白色
                int flashAlpha = Math.min(60, flashTimer * 20);
                int flashCol = (flashAlpha << 24) | 0xE8F0FF;
                gfx.fill(0, 0, width, height, flashCol);
            }
            // Returning before begin means no empty buffer is built when only the flash is still
            // active.
            if (boltTimer <= 0) return;

            Matrix4f matrix = gfx.pose().last().pose();
            Tesselator tess = Tesselator.getInstance();
            BufferBuilder buf = tess.begin(VertexFormat.Mode.QUADS, DefaultVertexFormat.POSITION_COLOR);
            RenderSystem.enableBlend();
            RenderSystem.defaultBlendFunc();
            RenderSystem.setShader(GameRenderer::getPositionColorShader);
            RenderSystem.disableCull();

            // ratio falls from 1 at the strike towards 0. For example, boltTimer 8 gives ratio
            // 0.5, alpha 127 and base thickness 3.25.
            float ratio = (float) boltTimer / BOLT_MAX_TIMER;
            int boltAlpha = (int) (255 * ratio);

            float baseThickness = 2.0f + 2.5f * ratio;

            // 主干（统一用 boltColor）
            int segCount = boltSegments.size();
            for (int i = 0; i < segCount; i++) {
                float[] seg = boltSegments.get(i);
                // 锥形粗细：中段最粗，两头最细
                float mid = (segCount - 1) / 2f;
                float distFromMid = Math.abs(i - mid) / Math.max(1, mid);
                float taper = 1f - 0.55f * distFromMid;
                RainManager.addStreak(buf, matrix, seg[0], seg[1], seg[2], seg[3],
                        baseThickness * taper,
                        boltColor[0], boltColor[1], boltColor[2], boltAlpha);
            }

            // 分叉
            int branchAlpha = (int) (boltAlpha * 0.75f);
            float branchBase = Math.max(1.3f, baseThickness * 0.65f);
            int branchTotal = branchSegments.size();
            for (int i = 0; i < branchTotal; i++) {
                float[] seg = branchSegments.get(i);
                // 分叉沿线尾部变细
                float branchTaper = 1f - 0.5f * ((float) i / Math.max(1, branchTotal - 1));
                RainManager.addStreak(buf, matrix, seg[0], seg[1], seg[2], seg[3],
                        branchBase * branchTaper,
                        boltColor[0], boltColor[1], boltColor[2], branchAlpha);
            }

            // 飞溅（保持橙色但跟着闪电淡出）
            int sparkAlpha = (int) (240 * ratio);
            if (sparkAlpha > 5) {
                for (float[] spark : sparkLines) {
                    float sr = spark[4], sg = spark[5], sb = spark[6];
                    // Each spark is drawn as four dots along its direction. Dot size falls from
                    // about 2.05 at t=0.35 to 1.04 at t=1, and alpha falls from 0.77 to 0.35 of
                    // sparkAlpha; any dot with alpha 3 or less is skipped.
                    float[] tSteps = {0.35f, 0.6f, 0.85f, 1.0f};
                    for (float t : tSteps) {
                        // Position = impact point + jitter offset + direction × t.
                        float px = impactX + spark[0] + spark[2] * t;
                        float py = impactY + spark[1] + spark[3] * t;
                        float size = 2.6f * (1 - 0.6f * t);
                        int a = (int) (sparkAlpha * (1 - 0.65f * t));
                        if (a > 3) RainManager.addDot(buf, matrix, px, py, size, (int) sr, (int) sg, (int) sb, a);
                    }
                }
            }

            // The trunk, branches and sparks all go out in one draw call.
            BufferUploader.drawWithShader(buf.buildOrThrow());
            RenderSystem.enableCull();
            RenderSystem.disableBlend();
        }
    }

    public static class MainMenuHandler {
        // 主菜单（没有世界）时总是渲染；世界里的界面由 renderInInventory 控制
        private boolean isRainActive() {
            Minecraft mc = Minecraft.getInstance();
            // False whenever no screen is open, so rain neither ticks nor draws during plain
            // gameplay.
            if (mc.screen == null) return false;
            boolean inMainMenu = mc.level == null;
            boolean inGame = mc.level != null;
            boolean configAllowed = Config.CLIENT.renderInInventory.get();
            return inMainMenu || (inGame && configAllowed);
        }

        @SubscribeEvent
        public void onScreenInit(ScreenEvent.Init.Post event) {
            if (event.getScreen() instanceof TitleScreen) {
                // Puts a 20×20 button 4 px from the top right corner of the title screen. The
                // button passes the title screen as parent, so closing the settings returns there.
                event.addListener(Button.builder(Component.literal("☔"), button ->
                        Minecraft.getInstance().setScreen(new RainSettingsScreen(event.getScreen()))
                ).pos(event.getScreen().width - 24, 4).size(20, 20).build());
            }
            // Runs on every screen init, including resizes, so the drop count follows the config
            // without moving existing drops.
            if (isRainActive()) RainManager.updateCount(event.getScreen().width, event.getScreen().height);
        }

        @SubscribeEvent
        public void onClientTick(ClientTickEvent.Post event) {
            Minecraft mc = Minecraft.getInstance();
            // The loop drains every queued press. A press opens the settings only while Ctrl is
            // held and is otherwise discarded. The parent is the current screen, which can be
            // null.
            while (SETTINGS_KEY.consumeClick()) {
                if (Screen.hasControlDown()) mc.setScreen(new RainSettingsScreen(mc.screen));
            }
            if (isRainActive()) {
                // Ticks use the window's GUI-scaled size, while rendering uses the screen's own
                // width and height.
                int width = mc.getWindow().getGuiScaledWidth();
                int height = mc.getWindow().getGuiScaledHeight();
                RainManager.tick(width, height);
                LightningManager.tick(width, height);
            }
        }

        @SubscribeEvent
        public void onRenderPre(ScreenEvent.Render.Pre event) {
            if (!isRainActive()) return;
            GuiGraphics gfx = event.getGuiGraphics();
            int width = event.getScreen().width;
            int height = event.getScreen().height;

            int opacityPercent = Config.CLIENT.backgroundOpacity.get();
            if (opacityPercent > 0) {
                // Converts percent to an alpha byte: 50% gives 127 and 100% gives 255. Only the
                // alpha byte is kept, so the fill is black at that opacity.
                int alpha = (int) ((opacityPercent / 100.0) * 255);
                if (alpha > 255) alpha = 255;
                int color = (alpha << 24) & 0xFF000000;

                // 压暗背景放在 -100 层
                gfx.pose().pushPose();
                // Pushing the fill to z -100 keeps it behind the screen's widgets; push/pop
                // restores the pose for the rest of the render.
                gfx.pose().translate(0, 0, -100);
                RenderSystem.enableBlend();
                RenderSystem.defaultBlendFunc();
                gfx.fill(0, 0, width, height, color);
                RenderSystem.disableBlend();
                gfx.pose().popPose();
            }
        }

        @SubscribeEvent
        public void onRenderPost(ScreenEvent.Render.Post event) {
            if (!isRainActive()) return;
            GuiGraphics gfx = event.getGuiGraphics();
            int width = event.getScreen().width;
            int height = event.getScreen().height;

            // 雨点和闪电放在 +100 层，画在界面之上
            gfx.pose().pushPose();
            gfx.pose().translate(0, 0, 100);
            // Rain is drawn first and lightning second, so the flash and bolts cover the drops.
            RainManager.renderAll(gfx, event.getPartialTick());
            LightningManager.render(gfx, width, height);
            gfx.pose().popPose();
        }
    }
    public static class AdjustableButton extends Button {
        private final Consumer<Boolean> onAction;
        public AdjustableButton(int x, int y, int width, int height, Component message, Consumer<Boolean> onAction) {
            // The base press handler does nothing, because onPress and mouseClicked are overridden
            // to call onAction.
            super(x, y, width, height, message, b -> {}, DEFAULT_NARRATION);
            this.onAction = onAction;
        }
        @Override
        public void onPress() { this.onAction.accept(true); }
        @Override
        public boolean mouseClicked(double mouseX, double mouseY, int button) {
            // The click sound plays for any mouse button over the widget, but only left (true) and
            // right (false) run the action. Other buttons return false.
            if (this.clicked(mouseX, mouseY)) {
                this.playDownSound(Minecraft.getInstance().getSoundManager());
                if (button == 0) { this.onAction.accept(true); return true; }
                else if (button == 1) { this.onAction.accept(false); return true; }
            }
            return false;
        }
    }

    /**
     * Each control writes Config immediately and rebuilds every widget through init, so the labels
     * show the new values.
     */
    public static class RainSettingsScreen extends Screen {
        private final Screen parent;

        protected RainSettingsScreen(Screen parent) {
            super(Component.literal("Rain Settings"));
            this.parent = parent;
        }

        @Override
        protected void init() {
            int midX = this.width / 2;
            // Rows are 24 px apart, starting at height/6-10, with 24 extra px before Test Strike
            // and 10 more before Reset.
            int startY = (this.height / 6) - 10;
            int btnW = 160;
            int btnH = 20;
            int gap = 24;

            this.addRenderableWidget(new StringWidget(midX - 100, startY - 20, 200, 10, Component.literal("--- Rain Settings ---"), this.font));

            this.addRenderableWidget(new AdjustableButton(midX - btnW / 2, startY, btnW, btnH, Component.literal("Drops: " + Config.CLIENT.dropCount.get()),
                    isUp -> {
                        int cur = Config.CLIENT.dropCount.get();
                        // The step is 25, or 200 with Shift. Values wrap between the ends rather
                        // than by modulo: 2900+200=3100 becomes 0, and 100-200 becomes 3000.
                        int step = Screen.hasShiftDown() ? 200 : 25;
                        int n = cur + (isUp ? step : -step);
                        if (isUp) {
                            if (n > 3000) n = 0;
                        } else {
                            if (n < 0) n = 3000;
                        }
                        Config.CLIENT.dropCount.set(n);
                        this.init(this.minecraft, this.width, this.height);
                    }));

            this.addRenderableWidget(new AdjustableButton(midX - btnW / 2, startY + gap, btnW, btnH,
                    Component.literal("Weather: " + weatherLabel(Config.CLIENT.weatherType.get())),
                    isUp -> {
                        Config.WeatherType[] values = Config.WeatherType.values();
                        int idx = Config.CLIENT.weatherType.get().ordinal();
                        // Adding values.length before the modulo keeps the index non-negative, so
                        // going down from index 0 lands on the last constant.
                        idx = isUp
                                ? (idx + 1) % values.length
                                : (idx - 1 + values.length) % values.length;
                        Config.CLIENT.weatherType.set(values[idx]);
                        // Re-rolls the live drops so the new weather shows at once.
                        RainManager.refreshWeather();
                        this.init(this.minecraft, this.width, this.height);
                    }));

            this.addRenderableWidget(Button.builder(Component.literal("Thunder: " + (Config.CLIENT.thunderEnabled.get() ? "ON" : "OFF")), btn -> {
                // When set to off, the next LightningManager tick clears any active flash or bolt.
                Config.CLIENT.thunderEnabled.set(!Config.CLIENT.thunderEnabled.get());
                this.init(this.minecraft, this.width, this.height);
            }).pos(midX - btnW / 2, startY + gap * 2).size(btnW, btnH).build());

            this.addRenderableWidget(new AdjustableButton(midX - btnW / 2, startY + gap * 3, btnW, btnH,
                    Component.literal("Strike freq: " + freqLabel(Config.CLIENT.thunderFrequency.get())),
                    isUp -> {
                        Config.ThunderFrequency[] values = Config.ThunderFrequency.values();
                        int idx = Config.CLIENT.thunderFrequency.get().ordinal();
                        idx = isUp
                                ? (idx + 1) % values.length
                                : (idx - 1 + values.length) % values.length;
                        Config.CLIENT.thunderFrequency.set(values[idx]);
                        this.init(this.minecraft, this.width, this.height);
                    }));

            this.addRenderableWidget(Button.builder(Component.literal("Test Strike Now"), btn ->
                    LightningManager.forceStrike(this.width, this.height)
            ).pos(midX - btnW / 2, startY + gap * 4 + 24).size(btnW, btnH).build());

            this.addRenderableWidget(new AdjustableButton(midX - btnW / 2, startY + gap * 5 + 24, btnW, btnH,
                    Component.literal("Darken BG: " + Config.CLIENT.backgroundOpacity.get() + "%"),
                    isUp -> {
                        // Steps by 10 and wraps past 100 to 0 and below 0 to 100; for example
                        // 95+10=105 becomes 0.
                        int n = Config.CLIENT.backgroundOpacity.get() + (isUp ? 10 : -10);
                        if (isUp) {
                            if (n > 100) n = 0;
                        } else {
                            if (n < 0) n = 100;
                        }
                        Config.CLIENT.backgroundOpacity.set(n);
                        this.init(this.minecraft, this.width, this.height);
                    }));

            this.addRenderableWidget(Button.builder(Component.literal("Show in Inv: " + (Config.CLIENT.renderInInventory.get() ? "ON" : "OFF")), btn -> {
                Config.CLIENT.renderInInventory.set(!Config.CLIENT.renderInInventory.get());
                this.init(this.minecraft, this.width, this.height);
            }).pos(midX - btnW / 2, startY + gap * 6 + 24).size(btnW, btnH).build());

            this.addRenderableWidget(Button.builder(Component.literal("Reset to Defaults"), btn -> {
                // Save & Exit is the only button on this screen that calls Config.SPEC.save().
                Config.CLIENT.dropCount.set(500);
                Config.CLIENT.weatherType.set(Config.WeatherType.MODERATE);
                Config.CLIENT.thunderEnabled.set(true);
                Config.CLIENT.thunderFrequency.set(Config.ThunderFrequency.NORMAL);
                Config.CLIENT.backgroundOpacity.set(0);
                Config.CLIENT.renderInInventory.set(false);
                // Drop count changes here are applied by updateCount on the next screen init;
                // weather changes apply at once through refreshWeather.
                RainManager.refreshWeather();
                this.init(this.minecraft, this.width, this.height);
            }).pos(midX - btnW / 2, startY + gap * 7 + 34).size(btnW, btnH).build());

            this.addRenderableWidget(Button.builder(Component.literal("Save & Exit"), btn -> {
                Config.SPEC.save();
                this.onClose();
            }).pos(midX - btnW / 2, startY + gap * 8 + 34).size(btnW, btnH).build());
        }

        private String weatherLabel(Config.WeatherType type) {
            // The default branch covers MODERATE and any other constant.
            return switch (type) {
                case CALM -> "Calm";
                case HEAVY -> "Heavy";
                default -> "Moderate";
            };
        }

        private String freqLabel(Config.ThunderFrequency f) {
            return switch (f) {
                case RARE -> "Rare";
                case FREQUENT -> "Frequent";
                default -> "Normal";
            };
        }

        @Override public void render(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick) {
            this.renderBackground(guiGraphics, mouseX, mouseY, partialTick);
            super.render(guiGraphics, mouseX, mouseY, partialTick);
            guiGraphics.drawCenteredString(this.font, "L-Click (+), R-Click (-)", this.width / 2, this.height - 20, 0xAAAAAA);
        }

        /**
         * Returns to the screen that opened this one. When opened by the key during gameplay the
         * parent can be null, and setScreen(null) closes the screen.
         */
        @Override public void onClose() { Minecraft.getInstance().setScreen(parent); }
    }
}
