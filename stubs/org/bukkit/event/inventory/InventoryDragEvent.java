package org.bukkit.event.inventory;

import java.util.Set;

import org.bukkit.entity.HumanEntity;
import org.bukkit.inventory.Inventory;

// Stand-in for the Bukkit server API, written from the calls of WCTrapHouses; not shipped.
public class InventoryDragEvent extends InventoryInteractEvent {
    private final Set<Integer> rawSlots;

    public InventoryDragEvent(HumanEntity whoClicked, Inventory inventory, Set<Integer> rawSlots) {
        super(whoClicked, inventory);
        this.rawSlots = rawSlots;
    }

    public Set<Integer> getRawSlots() {
        return rawSlots;
    }
}
