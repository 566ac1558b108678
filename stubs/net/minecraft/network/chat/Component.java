package net.minecraft.network.chat;

/** Stand-in for the game's Component (the game cannot be had here): a plain text. */
public class Component {
    private final String text;

    private Component(String text) { this.text = text; }

    /**
     * Text only; the game's components also carry style and siblings.
     */
    public static Component literal(String text) { return new Component(text); }
    public static Component m_237113_(String text) { return literal(text); }

    public String getString() { return text; }
}
