// Stand-in for Bukkit's JavaPlugin.
package org.bukkit.plugin.java;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.concurrent.Callable;
import java.util.logging.Logger;

import org.bukkit.Server;
import org.bukkit.configuration.file.FileConfiguration;
import org.yaml.snakeyaml.Yaml;

public abstract class JavaPlugin {

    private final Logger logger = new Logger(null, null) {
        @Override
        public void info(String message) {
            // Prints only the bare message, without the plugin-name prefix that Bukkit adds.
            System.out.println(message);
        }
    };
    private Server server;
    private Path configFile;
    private FileConfiguration config;

    public abstract void onEnable();

    public abstract void onDisable();

    public final void init(Server server, Path dataFolder) {
        this.server = server;
        configFile = dataFolder.resolve("config.yml");
    }

    public Server getServer() {
        return server;
    }

    public Logger getLogger() {
        return logger;
    }

    public void saveDefaultConfig() {
        if (Files.notExists(configFile)) {
            unchecked(() -> Files.copy(getClass().getResourceAsStream("/config.yml"),
                    Files.createDirectories(configFile.getParent()).resolve("config.yml")));
        }
    }

    public void reloadConfig() {
        config = new FileConfiguration(new Yaml().load(unchecked(() -> Files.readString(configFile))));
    }

    /**
     * Gives null until reloadConfig is called, unlike Bukkit, which loads the file on the first
     * getConfig.
     */
    public FileConfiguration getConfig() {
        return config;
    }

    private static <T> T unchecked(Callable<T> call) {
        try {
            return call.call();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
