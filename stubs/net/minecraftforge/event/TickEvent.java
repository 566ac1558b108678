package net.minecraftforge.event;

import net.neoforged.bus.api.Event;

/** Stand-in for Forge's TickEvent (the loader cannot be had here): a client tick's START and END. */
public class TickEvent extends Event {
    /**
     * Only the phase is kept; Forge's TickEvent also carries a type and a side.
     */
    public final Phase phase;

    protected TickEvent(Phase phase) { this.phase = phase; }

    public enum Phase { START, END }

    public static class ClientTickEvent extends TickEvent {
        public ClientTickEvent(Phase phase) { super(phase); }
    }
}
