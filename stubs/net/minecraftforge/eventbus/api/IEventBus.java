/*
 * Passing a Class to register adds nothing here, because only the object's own class is scanned;
 * Forge takes a Class as a request to add its static listeners.
 */
package net.minecraftforge.eventbus.api;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.function.Consumer;

import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.Event;

/**
 * Stand-in for Forge's event bus (the loader cannot be had here): hands on to a real NeoForge bus, whose Event
 * Forge's event stand-ins extend; register looks for Forge's own @SubscribeEvent.
 */
public interface IEventBus {
    void register(Object target);

    <T extends Event> void addListener(Consumer<T> listener);

    <T extends Event> T post(T event);

    static IEventBus create() {
        net.neoforged.bus.api.IEventBus bus = BusBuilder.builder().build();
        return new IEventBus() {
            @Override
            @SuppressWarnings("unchecked")
            public void register(Object target) {
                for (Method method : target.getClass().getMethods()) {
                    if (!method.isAnnotationPresent(SubscribeEvent.class)) continue;
                    bus.addListener((Class<Event>) method.getParameterTypes()[0], event -> {
                        try {
                            method.invoke(target, event);
                        } catch (IllegalAccessException | InvocationTargetException e) {
                            throw new IllegalStateException(e);
                        }
                    });
                }
            }

            @Override
            public <T extends Event> void addListener(Consumer<T> listener) { bus.addListener(listener); }

            @Override
            public <T extends Event> T post(T event) { return bus.post(event); }
        };
    }
}
