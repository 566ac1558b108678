/*
 * Unlike the game's Screen, each init here makes a new Font rather than taking the client's, and
 * no Init.Pre event is posted before init.
 */
package net.minecraft.client.gui.screens;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.network.chat.Component;
import net.neoforged.neoforge.client.event.ScreenEvent;

/**
 * Stand-in for the game's Screen (the game cannot be had here). The game calls the Mojang names; each hands on to
 * its SRG name, which does the work, so either build's override is reached. Fields of one meaning are kept both set.
 */
public class Screen {
    private final Component title;
    private final List<AbstractWidget> children = new ArrayList<>();
    public int width, f_96543_;
    public int height, f_96544_;
    public Minecraft minecraft, f_96541_;
    public Font font, f_96547_;

    protected Screen(Component title) { this.title = title; }

    public Component getTitle() { return title; }
    public List<AbstractWidget> children() { return children; }

    protected void init() { m_7856_(); }
    protected void m_7856_() {}

    public void init(Minecraft minecraft, int width, int height) { m_6575_(minecraft, width, height); }
    public void m_6575_(Minecraft minecraft, int width, int height) {
        this.minecraft = f_96541_ = minecraft;
        this.width = f_96543_ = width;
        this.height = f_96544_ = height;
        this.font = f_96547_ = new Font();
        children.clear();
        init();
        minecraft.post(new ScreenEvent.Init.Post(this), new net.minecraftforge.client.event.ScreenEvent.Init.Post(this));
    }

    public <T extends AbstractWidget> T addRenderableWidget(T widget) { return m_142416_(widget); }
    public <T extends AbstractWidget> T m_142416_(T widget) {
        children.add(widget);
        return widget;
    }

    public void render(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick) { m_88315_(guiGraphics, mouseX, mouseY, partialTick); }
    /**
     * Draws nothing, where the game's render draws each renderable widget.
     */
    public void m_88315_(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick) {}

    public void renderBackground(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick) {}
    public void m_280273_(GuiGraphics guiGraphics) {}

    public void onClose() { m_7379_(); }
    public void m_7379_() { minecraft.setScreen(null); }

    /**
     * Reads flags that the host sets for each action, not the keyboard state the game reads.
     */
    public static boolean hasControlDown() { return Minecraft.getInstance().controlDown; }
    public static boolean m_96637_() { return hasControlDown(); }
    public static boolean hasShiftDown() { return Minecraft.getInstance().shiftDown; }
    public static boolean m_96638_() { return hasShiftDown(); }
}
