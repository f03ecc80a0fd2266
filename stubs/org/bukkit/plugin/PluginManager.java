package org.bukkit.plugin;

import java.lang.reflect.Method;
import java.util.AbstractMap.SimpleEntry;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;

// Stand-in for the Bukkit server API, written from the calls of WCTrapHouses; not shipped.
public class PluginManager {
    private final Map<String, Plugin> plugins = new HashMap<>();
    private final List<SimpleEntry<Listener, Method>> handlers = new ArrayList<>();

    public void addPlugin(String name, Plugin plugin) {
        plugins.put(name, plugin);
    }

    public Plugin getPlugin(String name) {
        return plugins.get(name);
    }

    // Keeps the listener's @EventHandler methods, protected ones too, in priority order.
    public void registerEvents(Listener listener, Plugin plugin) {
        for (Method method : listener.getClass().getDeclaredMethods()) {
            if (method.isAnnotationPresent(EventHandler.class) && method.getParameterCount() == 1
                    && Event.class.isAssignableFrom(method.getParameterTypes()[0])) {
                method.setAccessible(true);
                handlers.add(new SimpleEntry<>(listener, method));
            }
        }
        handlers.sort(Comparator.comparing(
                (SimpleEntry<Listener, Method> h) -> h.getValue().getAnnotation(EventHandler.class).priority()));
    }

    public void callEvent(Event event) throws ReflectiveOperationException {
        for (SimpleEntry<Listener, Method> handler : handlers) {
            if (handler.getValue().getParameterTypes()[0].isInstance(event)) {
                // Unlike Bukkit, which logs an exception a handler throws and goes on, this stub
                // passes it up wrapped in InvocationTargetException, and it never skips handlers
                // marked ignoreCancelled.
                handler.getValue().invoke(handler.getKey(), event);
            }
        }
    }
}
