package org.bukkit.event.inventory;

// Stand-in for the Bukkit server API, written from the calls of WCTrapHouses; not shipped.
public enum InventoryAction {
    PICKUP_ALL, MOVE_TO_OTHER_INVENTORY, COLLECT_TO_CURSOR
}
