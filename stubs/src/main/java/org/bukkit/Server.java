// Stand-in for the Minecraft server, not the real one: started in a folder, it loads every jar in
// plugins/, ticks 20 times a second and reads console lines: "join NAME", "op NAME", "NAME: text"
// (chat, or a command where it starts with /), "/command args" from the console, "quit NAME" and
// "stop". Messages print with their colour codes stripped.
package org.bukkit;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Scanner;
import java.util.Set;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import org.bukkit.command.CommandSender;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Player;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.yaml.snakeyaml.Yaml;

public class Server {
    private final File folder;
    private final ConsoleCommandSender console = new ConsoleCommandSender();
    private final PluginManager pluginManager = new PluginManager();
    private final Map<String, Player> players = new LinkedHashMap<>();
    private final Set<String> ops = new HashSet<>();
    private final List<Task> tasks = new ArrayList<>();
    private long ticks;
    private boolean running = true;

    private record Task(JavaPlugin plugin, Runnable runnable, long first, long period) {
    }

    public Server(File folder) {
        this.folder = folder;
        // Each new Server replaces the static one that Bukkit hands out; Bukkit's own setServer
        // throws UnsupportedOperationException once a server is set.
        Bukkit.server = this;
    }

    public static void main(String[] args) throws Exception {
        Server server = new Server(new File("."));
        File[] jars = new File("plugins").listFiles((dir, name) -> name.endsWith(".jar"));
        for (File jar : jars == null ? new File[0] : jars)
            server.load(jar);
        BlockingQueue<String> lines = new LinkedBlockingQueue<>();
        Thread reader = new Thread(() -> {
            Scanner in = new Scanner(System.in);
            while (in.hasNextLine())
                lines.add(in.nextLine());
            lines.add("stop");
        });
        reader.setDaemon(true);
        reader.start();
        // Console lines are handled on the thread that ticks.
        while (server.running) {
            for (String line = lines.poll(); line != null && server.running; line = lines.poll())
                server.handle(line);
            server.tick();
            Thread.sleep(50);
        }
    }

    public static void print(String text) {
        System.out.println(text.replaceAll("\u00A7[0-9a-fk-orA-FK-OR]", ""));
    }

    public ConsoleCommandSender getConsoleSender() {
        return console;
    }

    public PluginManager getPluginManager() {
        return pluginManager;
    }

    /**
     * Loads a plug-in from a jar, or a folder of classes, that holds its plugin.yml, and enables it.
     */
    public void load(File file) throws Exception {
        URLClassLoader loader = new URLClassLoader(new URL[] { file.toURI().toURL() }, getClass().getClassLoader());
        Map<String, Object> description;
        try (InputStream in = loader.findResource("plugin.yml").openStream()) {
            description = new Yaml().load(in);
        }
        JavaPlugin plugin = (JavaPlugin) loader.loadClass((String) description.get("main")).getDeclaredConstructor().newInstance();
        Map<?, ?> commands = (Map<?, ?>) description.getOrDefault("commands", Map.of());
        plugin.init(new File(folder, "plugins/" + description.get("name")), commands.keySet());
        pluginManager.enablePlugin(plugin);
    }

    public void scheduleTimer(JavaPlugin plugin, Runnable runnable, long delay, long period) {
        tasks.add(new Task(plugin, runnable, ticks + delay, period));
    }

    public void cancelTasks(JavaPlugin plugin) {
        tasks.removeIf(task -> task.plugin == plugin);
    }

    public void tick() {
        for (Task task : new ArrayList<>(tasks))
            if (ticks >= task.first && (ticks - task.first) % task.period == 0)
                task.runnable.run();
        ticks++;
    }

    public void handle(String line) {
        String[] words = line.split(" ", 2);
        String rest = words.length > 1 ? words[1] : "";
        Player player = players.get(words[0].replaceFirst(":$", ""));
        if (line.startsWith("/"))
            dispatch(console, line.substring(1));
        else if (words[0].equals("join"))
            join(rest);
        else if (words[0].equals("op"))
            ops.add(rest);
        else if (words[0].equals("quit"))
            quit(rest);
        else if (words[0].equals("stop"))
            stop();
        else if (!words[0].endsWith(":") || player == null)
            print("Unknown line, or the player is not online: " + line);
        else if (rest.startsWith("/"))
            dispatch(player, rest.substring(1));
        else
            chat(player, rest);
    }

    private void dispatch(CommandSender sender, String commandLine) {
        String[] words = commandLine.split(" ");
        for (JavaPlugin plugin : pluginManager.getPlugins()) {
            // Only the exact declared name, lowercased, is looked up; Bukkit also matches aliases
            // and the plugin:command form.
            PluginCommand command = plugin.getCommand(words[0].toLowerCase());
            if (command != null && command.getExecutor() != null) {
                try {
                    // The boolean that onCommand returns is ignored here; on false, Bukkit sends
                    // the usage that plugin.yml gives the command, where one is set.
                    command.getExecutor().onCommand(sender, command, words[0], Arrays.copyOfRange(words, 1, words.length));
                } catch (RuntimeException e) {
                    e.printStackTrace();
                    sender.sendMessage("An internal error occurred while running " + words[0]);
                }
                return;
            }
        }
        sender.sendMessage("Unknown command: " + words[0]);
    }

    private void chat(Player player, String text) {
        AsyncPlayerChatEvent event = new AsyncPlayerChatEvent(player, text);
        pluginManager.callEvent(event);
        if (!event.isCancelled())
            print("<" + player.getName() + "> " + event.getMessage());
    }

    private void join(String name) {
        Player player = new Player(name, ops);
        players.put(name, player);
        pluginManager.callEvent(new PlayerJoinEvent(player));
    }

    private void quit(String name) {
        Player player = players.remove(name);
        if (player != null)
            pluginManager.callEvent(new PlayerQuitEvent(player));
    }

    private void stop() {
        for (String name : new ArrayList<>(players.keySet()))
            quit(name);
        for (JavaPlugin plugin : new ArrayList<>(pluginManager.getPlugins()))
            pluginManager.disablePlugin(plugin);
        running = false;
    }
}
