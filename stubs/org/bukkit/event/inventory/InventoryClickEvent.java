package org.bukkit.event.inventory;

import org.bukkit.entity.HumanEntity;
import org.bukkit.inventory.Inventory;

// Stand-in for the Bukkit server API, written from the calls of WCTrapHouses; not shipped.
public class InventoryClickEvent extends InventoryInteractEvent {
    private final int rawSlot;
    private final InventoryAction action;

    public InventoryClickEvent(HumanEntity whoClicked, Inventory inventory, int rawSlot, InventoryAction action) {
        super(whoClicked, inventory);
        this.rawSlot = rawSlot;
        this.action = action;
    }

    public int getRawSlot() {
        return rawSlot;
    }

    public InventoryAction getAction() {
        return action;
    }
}
