// Stand-in for the Bukkit API: enables and disables plug-ins and hands each event to the
// @EventHandler methods whose parameter takes it.
package org.bukkit.plugin;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.plugin.java.JavaPlugin;

public class PluginManager {
    private final List<JavaPlugin> plugins = new ArrayList<>();
    private final List<Handler> handlers = new ArrayList<>();

    private record Handler(JavaPlugin plugin, Listener listener, Method method) {
    }

    /**
     * The enabled plug-ins.
     */
    public List<JavaPlugin> getPlugins() {
        return plugins;
    }

    public void enablePlugin(JavaPlugin plugin) {
        plugins.add(plugin);
        plugin.onEnable();
    }

    /**
     * Runs onDisable once, then stops the plug-in's listeners and tasks.
     */
    public void disablePlugin(JavaPlugin plugin) {
        if (plugins.remove(plugin)) {
            plugin.onDisable();
            handlers.removeIf(handler -> handler.plugin == plugin);
            Bukkit.getServer().cancelTasks(plugin);
        }
    }

    public void registerEvents(Listener listener, JavaPlugin plugin) {
        for (Method method : listener.getClass().getMethods())
            if (method.isAnnotationPresent(EventHandler.class))
                handlers.add(new Handler(plugin, listener, method));
    }

    /**
     * Handlers run in registration order; Bukkit orders them by priority and throws
     * IllegalStateException when an asynchronous event such as AsyncPlayerChatEvent is called from
     * the server thread.
     */
    public void callEvent(Object event) {
        for (Handler handler : new ArrayList<>(handlers)) {
            if (handlers.contains(handler) && handler.method.getParameterTypes()[0].isInstance(event)) {
                try {
                    handler.method.invoke(handler.listener, event);
                } catch (ReflectiveOperationException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
