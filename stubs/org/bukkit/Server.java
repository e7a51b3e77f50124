// Stand-in for a Minecraft server and Bukkit's Server, also its plugin manager and scheduler.
package org.bukkit;

import java.lang.reflect.Method;
import java.nio.file.Path;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerToggleSneakEvent;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitTask;
import org.yaml.snakeyaml.Yaml;

public class Server {

    private final Map<Method, Listener> handlers = new LinkedHashMap<>();
    // Each task's next tick and period.
    private final Map<Runnable, long[]> tasks = new LinkedHashMap<>();
    private long tick;

    public static void main(String[] args) throws Exception {
        Server server = new Server();
        JavaPlugin plugin = server.enable(Path.of("plugins"));
        World world = new World();
        server.sneak(new Player(new Location(world, 0, 64, 0, 0, 0), "lovesneak.use"), true);
        Player juliet = new Player(new Location(world, 0, 64, 1, 180, 0), "lovesneak.use");
        server.sneak(juliet, true);
        server.tick(20);
        server.sneak(juliet, false);
        server.tick(20);
        plugin.onDisable();
    }

    public JavaPlugin enable(Path pluginsFolder) throws ReflectiveOperationException {
        Map<String, String> description = new Yaml().load(Server.class.getResourceAsStream("/plugin.yml"));
        JavaPlugin plugin = (JavaPlugin) Class.forName(description.get("main")).getConstructor().newInstance();
        plugin.init(this, pluginsFolder.resolve(description.get("name")));
        plugin.onEnable();
        return plugin;
    }

    public void sneak(Player player, boolean sneaking) throws ReflectiveOperationException {
        PlayerToggleSneakEvent event = new PlayerToggleSneakEvent(player, sneaking);
        for (Map.Entry<Method, Listener> handler : handlers.entrySet()) {
            handler.getKey().invoke(handler.getValue(), event);
        }
        player.sneaking = sneaking;
    }

    public void tick(int count) {
        for (int i = 0; i < count; i++) {
            tick++;
            for (Runnable task : List.copyOf(tasks.keySet())) {
                long[] schedule = tasks.get(task);
                if (schedule != null && schedule[0] <= tick) {
                    schedule[0] = tick + schedule[1];
                    task.run();
                }
            }
        }
    }

    public Server getPluginManager() {
        return this;
    }

    public Server getScheduler() {
        return this;
    }

    public void registerEvents(Listener listener, JavaPlugin plugin) {
        // Every public method marked EventHandler gets the sneak event whatever its parameter
        // type, unlike Bukkit, which dispatches by the parameter's event class.
        for (Method method : listener.getClass().getMethods()) {
            if (method.isAnnotationPresent(EventHandler.class)) {
                handlers.put(method, listener);
            }
        }
    }

    public BukkitTask runTaskTimer(JavaPlugin plugin, Runnable task, long delay, long period) {
        Runnable key = task::run;
        // Time moves only through tick calls, not on a running server clock as in Bukkit.
        tasks.put(key, new long[] {tick + delay, period});
        return () -> tasks.remove(key);
    }
}
