/*
 * Keeps settings and locations in one YAML file, as Essentials does, but without yaw and pitch.
 */
package com.earth2me.essentials;

import java.io.File;
import java.io.IOException;
import java.util.logging.Level;
import java.util.logging.Logger;

import net.ess3.api.InvalidWorldException;

import org.bukkit.Location;
import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.configuration.file.YamlConfiguration;

// Replacement for the Essentials plug-in, written from the calls of WCTrapHouses; not shipped.
// One YAML file.
public class EssentialsConf extends YamlConfiguration {
    private final File file;

    public EssentialsConf(File file) {
        this.file = file;
    }

    public File getFile() {
        return file;
    }

    public void load() throws IOException {
        load(file);
    }

    public void saveWithError() throws IOException {
        save(file);
    }

    public void forceSave() {
        try {
            save(file);
        } catch (IOException e) {
            Logger.getLogger("Essentials").log(Level.SEVERE, "Cannot save " + file, e);
        }
    }

    public boolean hasProperty(String path) {
        return contains(path);
    }

    public void setProperty(String path, Object value) {
        set(path, value);
    }

    public void removeProperty(String path) {
        set(path, null);
    }

    // The world's name and x, y, z under the path; a null path is the file's top level.
    public void setProperty(String path, Location location) {
        String prefix = path == null ? "" : path + ".";
        set(prefix + "world", location.getWorld().getName());
        set(prefix + "x", location.getX());
        set(prefix + "y", location.getY());
        set(prefix + "z", location.getZ());
    }

    public Location getLocation(String path, Server server) throws InvalidWorldException {
        String prefix = path == null ? "" : path + ".";
        String name = getString(prefix + "world");
        World world = server.getWorld(name);
        if (world == null) {
            throw new InvalidWorldException(name);
        }
        // Yaw and pitch stay 0 here, where Essentials restores the stored ones.
        return new Location(world, getDouble(prefix + "x"), getDouble(prefix + "y"), getDouble(prefix + "z"));
    }
}
