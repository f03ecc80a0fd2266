package org.bukkit;

// Stand-in for the Bukkit server API, written from the calls of WCTrapHouses; not shipped.
public class World {
    private final String name;

    public World(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
