// Stand-in for a Minecraft server (see README.md): loads the jars of plugins/, enables them (those
// with a softdepend after the others), then reads console lines until "stop" or the end of input.
package stub;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.lang.reflect.Method;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardOpenOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;
import java.util.jar.JarFile;

import org.bukkit.Bukkit;
import org.bukkit.OfflinePlayer;
import org.bukkit.Server;
import org.bukkit.command.CommandSender;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;
import org.yaml.snakeyaml.Yaml;

public class StandInServer implements Server, PluginManager, BukkitScheduler, ConsoleCommandSender {

    private final Map<String, JavaPlugin> plugins = new LinkedHashMap<>();
    private final Set<Plugin> enabled = new LinkedHashSet<>();
    private final List<Consumer<PlayerJoinEvent>> handlers = new ArrayList<>();
    // The server's main thread, where console lines are handled and tasks run.
    private final ScheduledExecutorService main = Executors.newSingleThreadScheduledExecutor();
    private final Map<String, Player> online = new LinkedHashMap<>();
    // Players seen once, kept in usercache.txt so that their names are known after a restart.
    private final Map<UUID, String> known = new HashMap<>();
    private final Path usercache = Paths.get("usercache.txt");
    private int lastTaskId;

    public static void main(String[] args) throws Exception {
        System.setOut(new PrintStream(System.out, true, "UTF-8"));
        StandInServer server = new StandInServer();
        Bukkit.setServer(server);
        server.run();
    }

    @SuppressWarnings("unchecked")
    private void run() throws Exception {
        if (Files.exists(usercache)) {
            for (String name : Files.readAllLines(usercache)) {
                known.put(uuid(name), name);
            }
        }
        List<JavaPlugin> order = new ArrayList<>();
        File[] jars = new File("plugins").listFiles((folder, name) -> name.endsWith(".jar"));
        Arrays.sort(jars);
        for (File jar : jars) {
            Map<String, Object> description;
            try (JarFile file = new JarFile(jar)) {
                description = new Yaml().load(file.getInputStream(file.getEntry("plugin.yml")));
            }
            ClassLoader loader = new URLClassLoader(new URL[] {jar.toURI().toURL()}, getClass().getClassLoader());
            JavaPlugin plugin = (JavaPlugin) loader.loadClass((String) description.get("main")).getDeclaredConstructor().newInstance();
            String name = (String) description.get("name");
            plugin.init(this, new File("plugins", name), (Map<String, Map<String, Object>>) description.get("commands"));
            plugins.put(name, plugin);
            order.add(description.containsKey("softdepend") ? order.size() : 0, plugin);
        }
        for (JavaPlugin plugin : order) {
            enabled.add(plugin);
            plugin.onEnable();
        }
        BufferedReader console = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line = console.readLine(); line != null && !line.trim().equals("stop"); line = console.readLine()) {
            String[] words = line.trim().split(" +");
            main.submit(() -> {
                if (words[0].equals("join") && words.length > 1) {
                    join(words[1], words.length > 2 && words[2].equals("op"));
                } else if (!words[0].isEmpty()) {
                    dispatchCommand(this, String.join(" ", words));
                }
                return null;
            }).get();
        }
        main.submit(() -> new ArrayList<>(enabled).forEach(this::disablePlugin)).get();
        main.shutdownNow();
    }

    static UUID uuid(String name) {
        return UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
    }

    private void join(String name, boolean op) throws IOException {
        Player player = new StandInPlayer(name, uuid(name), op);
        if (known.put(player.getUniqueId(), name) == null) {
            Files.write(usercache, (name + "\n").getBytes(StandardCharsets.UTF_8), StandardOpenOption.CREATE, StandardOpenOption.APPEND);
        }
        online.put(name.toLowerCase(), player);
        System.out.println(name + " joined");
        PlayerJoinEvent event = new PlayerJoinEvent(player);
        handlers.forEach(handler -> handler.accept(event));
    }

    @Override
    public PluginManager getPluginManager() {
        return this;
    }

    @Override
    public ConsoleCommandSender getConsoleSender() {
        return this;
    }

    @Override
    public OfflinePlayer getOfflinePlayer(UUID id) {
        return new StandInPlayer(known.get(id), id, false);
    }

    @Override
    public Player getPlayer(String name) {
        // Only a whole name matches here, ignoring case; Bukkit's getPlayer also falls back to an
        // online player whose name starts with the given text.
        return online.get(name.toLowerCase());
    }

    @Override
    public Collection<? extends Player> getOnlinePlayers() {
        return new ArrayList<>(online.values());
    }

    @Override
    public int broadcastMessage(String message) {
        online.values().forEach(player -> player.sendMessage(message));
        sendMessage(message);
        return online.size();
    }

    @Override
    public BukkitScheduler getScheduler() {
        return this;
    }

    // What a command throws is reported, and the server goes on.
    @Override
    public boolean dispatchCommand(CommandSender sender, String commandLine) {
        String[] words = commandLine.split(" +");
        // Only enabled plug-ins are searched, so the command of a disabled plug-in gives "Unknown
        // command"; Bukkit keeps such a command registered and fails it with an error saying the
        // plug-in is disabled.
        for (Plugin plugin : enabled) {
            PluginCommand command = ((JavaPlugin) plugin).getCommand(words[0]);
            if (command != null) {
                try {
                    return command.execute(sender, words[0], Arrays.copyOfRange(words, 1, words.length));
                } catch (RuntimeException exception) {
                    exception.printStackTrace();
                    return false;
                }
            }
        }
        sender.sendMessage("Unknown command: " + words[0]);
        return false;
    }

    @Override
    public Plugin getPlugin(String name) {
        return plugins.get(name);
    }

    @Override
    public void disablePlugin(Plugin plugin) {
        // Only onDisable runs here: the plug-in's join handlers stay registered and its scheduled
        // tasks still run, whereas Bukkit unregisters its listeners and cancels its tasks.
        if (enabled.remove(plugin)) {
            ((JavaPlugin) plugin).onDisable();
        }
    }

    // All the @EventHandler methods here take a PlayerJoinEvent.
    @Override
    public void registerEvents(Listener listener, Plugin plugin) {
        // Priority is ignored and each annotated method is called for every join; Bukkit orders
        // handlers by priority and sends each event only to methods that take its type.
        for (Method method : listener.getClass().getMethods()) {
            if (method.isAnnotationPresent(EventHandler.class)) {
                handlers.add(event -> {
                    try {
                        method.invoke(listener, event);
                    } catch (ReflectiveOperationException exception) {
                        exception.printStackTrace();
                    }
                });
            }
        }
    }

    @Override
    public int scheduleSyncDelayedTask(Plugin plugin, Runnable task, long delay) {
        main.schedule(task, delay * 50, TimeUnit.MILLISECONDS);
        return ++lastTaskId;
    }

    @Override
    public void sendMessage(String message) {
        System.out.println(message);
    }

    private class StandInPlayer implements Player {

        private final String name;
        private final UUID id;
        private final boolean op;

        StandInPlayer(String name, UUID id, boolean op) {
            this.name = name;
            this.id = id;
            this.op = op;
        }

        @Override
        public boolean isOp() {
            return op;
        }

        @Override
        public void kickPlayer(String message) {
            if (online.remove(name.toLowerCase(), this)) {
                System.out.println(name + " kicked: " + message);
            }
        }

        @Override
        public String getName() {
            return name;
        }

        @Override
        public UUID getUniqueId() {
            return id;
        }

        @Override
        public void sendMessage(String message) {
            System.out.println("[" + name + "] " + message);
        }
    }
}
