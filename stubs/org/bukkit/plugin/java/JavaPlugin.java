package org.bukkit.plugin.java;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.bukkit.Server;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginDescriptionFile;

// Stand-in for the Bukkit server API, written from the calls of WCTrapHouses; not shipped.
public abstract class JavaPlugin implements Plugin {
    private Server server;
    private PluginDescriptionFile description;
    private File dataFolder;
    private YamlConfiguration config;

    // The server calls this before onEnable.
    public final void init(Server server, PluginDescriptionFile description, File dataFolder) {
        this.server = server;
        this.description = description;
        this.dataFolder = dataFolder;
    }

    public void onEnable() {
    }

    public void onDisable() {
    }

    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        return false;
    }

    public List<String> onTabComplete(CommandSender sender, Command command, String alias, String[] args) {
        return null;
    }

    public Server getServer() {
        return server;
    }

    public File getDataFolder() {
        return dataFolder;
    }

    public PluginDescriptionFile getDescription() {
        return description;
    }

    public YamlConfiguration getConfig() {
        if (config == null) {
            reloadConfig();
        }
        return config;
    }

    // Reads config.yml from the data folder, with the bundled config.yml as its defaults.
    public void reloadConfig() {
        config = new YamlConfiguration();
        YamlConfiguration defaults = new YamlConfiguration();
        File file = new File(dataFolder, "config.yml");
        // If no config.yml is bundled, the null stream makes this throw NullPointerException,
        // while Bukkit then loads the data folder's config.yml without defaults.
        try (InputStream in = getClass().getClassLoader().getResourceAsStream("config.yml")) {
            defaults.load(new InputStreamReader(in, StandardCharsets.UTF_8));
            if (file.exists()) {
                config.load(file);
            }
        } catch (IOException e) {
            Logger.getLogger("Server").log(Level.SEVERE, "Cannot load " + file, e);
        }
        config.setDefaults(defaults);
    }

    public void saveConfig() {
        try {
            getConfig().save(new File(dataFolder, "config.yml"));
        } catch (IOException e) {
            Logger.getLogger("Server").log(Level.SEVERE, "Cannot save config.yml", e);
        }
    }

    // Copies the bundled resource into the data folder, keeping an existing file unless replace.
    public void saveResource(String name, boolean replace) {
        File file = new File(dataFolder, name);
        // Bukkit logs a warning when it keeps an existing file; this stub returns silently.
        if (file.exists() && !replace) {
            return;
        }
        // A name that is not bundled ends in a NullPointerException here, where Bukkit throws
        // IllegalArgumentException.
        try (InputStream in = getClass().getClassLoader().getResourceAsStream(name)) {
            file.getParentFile().mkdirs();
            Files.copy(in, file.toPath(), StandardCopyOption.REPLACE_EXISTING);
        } catch (IOException e) {
            Logger.getLogger("Server").log(Level.SEVERE, "Cannot save " + name, e);
        }
    }
}
