package org.bukkit.block;

import org.bukkit.Location;

// Stand-in for the Bukkit server API, written from the calls of WCTrapHouses; not shipped.
public class Block {
    private final Location location;

    public Block(Location location) {
        this.location = location;
    }

    public Location getLocation() {
        return location;
    }
}
