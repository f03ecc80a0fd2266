package org.bukkit.inventory;

// Stand-in for the Bukkit server API, written from the calls of WCTrapHouses; not shipped.
public interface InventoryHolder {
}
