package org.bukkit.inventory;

import org.bukkit.Location;

// Stand-in for the Bukkit server API, written from the calls of WCTrapHouses; not shipped.
public class Inventory {
    private final InventoryHolder holder;
    private final int size;
    private final Location location;

    public Inventory(InventoryHolder holder, int size, Location location) {
        this.holder = holder;
        this.size = size;
        this.location = location;
    }

    public InventoryHolder getHolder() {
        return holder;
    }

    public int getSize() {
        return size;
    }

    public Location getLocation() {
        return location;
    }
}
