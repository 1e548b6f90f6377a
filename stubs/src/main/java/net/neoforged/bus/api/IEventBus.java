// Stand-in de NeoForge.
package net.neoforged.bus.api;

import java.util.*;
import java.util.function.Consumer;

public class IEventBus {
    private final List<Consumer> listeners = new ArrayList<>();

    public <T> void addListener(Consumer<T> listener) { listeners.add(listener); }

    // Un listener d'un autre event jette ClassCastException
    public void post(Object event) {
        for (Consumer listener : listeners) try { listener.accept(event); } catch (ClassCastException other) {}
    }
}
