package org.bukkit.block;

import org.bukkit.inventory.InventoryHolder;

// Stand-in for the Bukkit server API, written from the calls of WCTrapHouses; not shipped.
public class Chest extends BlockState implements InventoryHolder {
}
