// Stand-in for Bukkit's plug-in manager: enabled plug-ins by name, and event dispatch to @EventHandler methods.
package org.bukkit.plugin;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.bukkit.Bukkit;
import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;

public class PluginManager {
    private record Handler(Plugin plugin, Listener listener, Method method, EventHandler info) {}

    private final Set<String> enabled = new HashSet<>();
    private final List<Handler> handlers = new ArrayList<>();

    public void setEnabled(String name, boolean on) {
        if (on) enabled.add(name);
        else enabled.remove(name);
    }

    public boolean isPluginEnabled(String name) { return enabled.contains(name); }

    /**
     * Registers handlers for any plug-in, enabled or not; Bukkit refuses a disabled plug-in.
     */
    public void registerEvents(Listener listener, Plugin plugin) {
        for (Class<?> type = listener.getClass(); type != null; type = type.getSuperclass())
            for (Method method : type.getDeclaredMethods()) {
                EventHandler info = method.getAnnotation(EventHandler.class);
                if (info == null || method.getParameterCount() != 1
                        || !Event.class.isAssignableFrom(method.getParameterTypes()[0])) continue;
                method.setAccessible(true);
                handlers.add(new Handler(plugin, listener, method, info));
            }
    }

    public void unregisterAll(Plugin plugin) { handlers.removeIf(h -> h.plugin() == plugin); }

    /** Runs the handlers that accept the event, LOWEST to MONITOR; a handler's failure is printed and passed. */
    public void callEvent(Event event) {
        for (EventPriority priority : EventPriority.values())
            for (Handler h : List.copyOf(handlers)) {
                // A handler taking a parent event class gets every subclass event here; in Bukkit
                // that depends on which class declares the handler list.
                if (h.info().priority() != priority || !h.method().getParameterTypes()[0].isInstance(event)
                        || h.info().ignoreCancelled() && event.isCancelled()) continue;
                try {
                    h.method().invoke(h.listener(), event);
                } catch (InvocationTargetException | IllegalAccessException e) {
                    Throwable cause = e.getCause() != null ? e.getCause() : e;
                    Bukkit.getServer().print("[server] SEVERE: could not pass " + event.getClass().getSimpleName()
                            + " to " + h.plugin().getName() + ": " + cause);
                }
            }
    }
}
