package org.bukkit.event.inventory;

import org.bukkit.entity.HumanEntity;
import org.bukkit.event.Event;
import org.bukkit.inventory.Inventory;

// Stand-in for the Bukkit server API, written from the calls of WCTrapHouses; not shipped.
// A player's action on an open inventory.
public abstract class InventoryInteractEvent extends Event {
    private final HumanEntity whoClicked;
    private final Inventory inventory;

    protected InventoryInteractEvent(HumanEntity whoClicked, Inventory inventory) {
        this.whoClicked = whoClicked;
        this.inventory = inventory;
    }

    public HumanEntity getWhoClicked() {
        return whoClicked;
    }

    public Inventory getInventory() {
        return inventory;
    }
}
