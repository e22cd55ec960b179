// Stand-in for a Minecraft server, which can't run here: it enables a stand-in Vault and one plug-in,
// then plays players joining, typing commands and chatting from console lines.
package standin;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Queue;

import net.milkbowl.vault.economy.Economy;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Server;
import org.bukkit.command.CommandSender;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.event.player.PlayerCommandPreprocessEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.RegisteredServiceProvider;
import org.bukkit.plugin.ServicePriority;
import org.bukkit.plugin.ServicesManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;

public class StandInServer implements Server, PluginManager, ServicesManager, BukkitScheduler {

    private record Handler(Listener listener, Method method) {
    }

    private final File directory;
    private final PrintStream out;
    private final List<JavaPlugin> plugins = new ArrayList<>();
    private final List<Handler> handlers = new ArrayList<>();
    private final Map<Class<?>, RegisteredServiceProvider<?>> services = new HashMap<>();
    private final Queue<Runnable> tasks = new ArrayDeque<>();
    private final Map<String, StandInPlayer> players = new HashMap<>();
    private final Map<String, StandInPlayer> online = new LinkedHashMap<>();
    private String format = "<%1$s> %2$s";
    private final ConsoleCommandSender console = new ConsoleCommandSender() {
        @Override
        public void sendMessage(String message) {
            print(getName(), message);
        }

        @Override
        public String getName() {
            return "CONSOLE";
        }

        @Override
        public boolean hasPermission(String name) {
            return true;
        }

        @Override
        public boolean isOp() {
            return true;
        }
    };

    /**
     * java -jar server.jar PLUGIN.jar, then console lines on standard input until stop.
     */
    public static void main(String[] args) throws Exception {
        StandInServer server = new StandInServer(new File("."), System.out);
        server.load(new File(args[0]));
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        for (String line = in.readLine(); line != null && !line.trim().equals("stop"); line = in.readLine()) {
            try {
                server.handle(line.trim());
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
        }
        server.stop();
    }

    /**
     * Plug-ins keep their data in plugins/NAME/ under directory; everything shown goes to out.
     */
    public StandInServer(File directory, PrintStream out) {
        this.directory = directory;
        this.out = out;
        Bukkit.setServer(this);
    }

    /**
     * Enables the stand-in Vault, then the plug-in that plugin.yml in the jar (or classes folder) names.
     */
    public void load(File jar) throws Exception {
        enable(new VaultPlugin(), new PluginDescriptionFile("Vault", "1.0", VaultPlugin.class.getName()));
        URLClassLoader loader = new URLClassLoader(new URL[] {jar.toURI().toURL()}, getClass().getClassLoader());
        try (InputStream in = loader.findResource("plugin.yml").openStream()) {
            PluginDescriptionFile description = new PluginDescriptionFile(in);
            enable((JavaPlugin) loader.loadClass(description.getMain()).getDeclaredConstructor().newInstance(), description);
        }
    }

    private void enable(JavaPlugin plugin, PluginDescriptionFile description) {
        plugin.init(this, description, new File(directory, "plugins/" + description.getName()));
        plugins.add(plugin);
        plugin.onEnable();
    }

    public void stop() {
        for (JavaPlugin plugin : new ArrayList<>(plugins)) {
            disablePlugin(plugin);
        }
    }

    /**
     * One console line; the tasks that it scheduled run once it is handled.
     */
    public void handle(String line) {
        String[] words = line.split(" ", 2);
        String rest = words.length > 1 ? words[1] : "";
        if (line.startsWith("/")) {
            dispatchCommand(console, line.substring(1));
        } else if (words[0].equals("join")) {
            online.put(rest.toLowerCase(Locale.ROOT), player(rest));
            callEvent(new PlayerJoinEvent(player(rest)));
        } else if (words[0].equals("op")) {
            player(rest).setOp(true);
        } else if (words[0].equals("money")) {
            String[] args = rest.split(" ");
            Economy economy = getRegistration(Economy.class).getProvider();
            economy.depositPlayer(player(args[0]), Double.parseDouble(args[1]));
            out.println(args[0] + " has " + economy.getBalance(player(args[0])));
        } else if (words[0].equals("format")) {
            format = rest;
        } else if (getPlayer(words[0]) == null) {
            out.println(words[0] + " is not online");
        } else if (rest.startsWith("/")) {
            PlayerCommandPreprocessEvent event = new PlayerCommandPreprocessEvent(getPlayer(words[0]), rest);
            callEvent(event);
            if (!event.isCancelled()) {
                dispatchCommand(event.getPlayer(), rest.substring(1));
            }
        } else {
            AsyncPlayerChatEvent event = new AsyncPlayerChatEvent(getPlayer(words[0]), rest, format);
            callEvent(event);
            if (!event.isCancelled()) {
                out.println(ChatColor.stripColor(String.format(event.getFormat(), event.getPlayer().getName(), rest)));
            }
        }
        for (Runnable task = tasks.poll(); task != null; task = tasks.poll()) {
            task.run();
        }
    }

    private StandInPlayer player(String name) {
        return players.computeIfAbsent(name.toLowerCase(Locale.ROOT), key -> new StandInPlayer(this, name));
    }

    void print(String receiver, String message) {
        out.println(receiver + ": " + ChatColor.stripColor(message));
    }

    @Override
    public PluginManager getPluginManager() {
        return this;
    }

    @Override
    public ServicesManager getServicesManager() {
        return this;
    }

    @Override
    public Player getPlayer(String name) {
        // Matches only the whole name, ignoring case; Bukkit also returns the closest online
        // player whose name starts with it.
        return online.get(name.toLowerCase(Locale.ROOT));
    }

    @Override
    public Collection<? extends Player> getOnlinePlayers() {
        // Returns the live map view, so a caller could remove players, unlike Bukkit's
        // unmodifiable collection.
        return online.values();
    }

    @Override
    public ConsoleCommandSender getConsoleSender() {
        return console;
    }

    @Override
    public BukkitScheduler getScheduler() {
        return this;
    }

    /**
     * Runs the plug-in command named by the first word; a line that no plug-in owns is the server's own.
     */
    @Override
    public boolean dispatchCommand(CommandSender sender, String commandLine) {
        String[] words = commandLine.split(" ");
        for (JavaPlugin plugin : plugins) {
            PluginCommand command = plugin.getCommand(words[0]);
            if (command != null) {
                return command.execute(sender, words[0], Arrays.copyOfRange(words, 1, words.length));
            }
        }
        // A command no plug-in owns is only echoed and counts as run, whereas Bukkit returns false
        // for a command it doesn't know.
        out.println("Server ran: " + commandLine);
        return true;
    }

    /**
     * Every handler whose parameter fits, in registration order; a handler's exception is printed.
     */
    @Override
    public void callEvent(Event event) {
        for (Handler handler : new ArrayList<>(handlers)) {
            if (handler.method().getParameterTypes()[0].isInstance(event)) {
                try {
                    handler.method().invoke(handler.listener(), event);
                } catch (InvocationTargetException e) {
                    out.println("Could not pass event " + event.getClass().getSimpleName() + ":");
                    e.getCause().printStackTrace(out);
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
    }

    @Override
    public void registerEvents(Listener listener, Plugin plugin) {
        for (Method method : listener.getClass().getMethods()) {
            // Only public methods are picked up and handlers run in registration order; Bukkit
            // also takes declared non-public ones and orders them by priority.
            if (method.isAnnotationPresent(EventHandler.class) && method.getParameterCount() == 1) {
                handlers.add(new Handler(listener, method));
            }
        }
    }

    @Override
    public void disablePlugin(Plugin plugin) {
        // Listeners, services and queued tasks of the plug-in stay registered, unlike Bukkit,
        // which drops them on disable.
        plugins.remove(plugin);
        plugin.onDisable();
    }

    @Override
    public Plugin getPlugin(String name) {
        return plugins.stream().filter(plugin -> plugin.getName().equals(name)).findFirst().orElse(null);
    }

    @SuppressWarnings("unchecked")
    @Override
    public <T> RegisteredServiceProvider<T> getRegistration(Class<T> service) {
        return (RegisteredServiceProvider<T>) services.get(service);
    }

    @Override
    public <T> void register(Class<T> service, T provider, Plugin plugin, ServicePriority priority) {
        // Replaces any earlier provider and ignores the priority; Bukkit keeps every provider and
        // returns the highest-priority one.
        services.put(service, new RegisteredServiceProvider<>(provider));
    }

    @Override
    public int scheduleSyncDelayedTask(Plugin plugin, Runnable task) {
        // Queued tasks run after the current console line rather than on a later server tick, and
        // the returned number is the queue length, not a unique task id.
        tasks.add(task);
        return tasks.size();
    }
}
