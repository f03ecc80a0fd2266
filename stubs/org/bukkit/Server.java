package org.bukkit;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

import org.bukkit.entity.Player;
import org.bukkit.plugin.PluginManager;

// Stand-in for the Bukkit server API, written from the calls of WCTrapHouses; not shipped.
public class Server {
    private final PluginManager pluginManager = new PluginManager();
    private final Map<String, World> worlds = new HashMap<>();
    private final Collection<Player> players = new ArrayList<>();

    public Server(String... worldNames) {
        for (String name : worldNames) {
            worlds.put(name, new World(name));
        }
    }

    public PluginManager getPluginManager() {
        return pluginManager;
    }

    public World getWorld(String name) {
        return worlds.get(name);
    }

    // The live collection: players join by being added to it.
    public Collection<Player> getOnlinePlayers() {
        return players;
    }
}
