package net.minecraft.util;

/** Stand-in for the game's Mth (the game cannot be had here). */
public class Mth {
    public static double lerp(double delta, double start, double end) { return start + delta * (end - start); }
    public static double m_14139_(double delta, double start, double end) { return lerp(delta, start, end); }
}
