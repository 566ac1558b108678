/*
 * Forge's Render.Pre and Post also take the mouse position, which these constructors leave out.
 */
package net.minecraftforge.client.event;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;

/** Stand-in for Forge's ScreenEvent (the loader cannot be had here): the NeoForge stand-in's events, under Forge's names. */
public class ScreenEvent {
    public static class Init {
        public static class Post extends net.neoforged.neoforge.client.event.ScreenEvent.Init.Post {
            public Post(Screen screen) { super(screen); }
        }
    }

    public static class Render {
        public static class Pre extends net.neoforged.neoforge.client.event.ScreenEvent.Render.Pre {
            public Pre(Screen screen, GuiGraphics guiGraphics, float partialTick) { super(screen, guiGraphics, partialTick); }
        }

        public static class Post extends net.neoforged.neoforge.client.event.ScreenEvent.Render.Post {
            public Post(Screen screen, GuiGraphics guiGraphics, float partialTick) { super(screen, guiGraphics, partialTick); }
        }
    }
}
