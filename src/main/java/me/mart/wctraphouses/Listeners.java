/*
 * Watches block and inventory events at monitor priority and reports any that touch a trapped
 * location to Traps.markTriggered, with a short action label. Cancelled events are skipped, so
 * only actions that went through are recorded. Clicks and drags both funnel into the slot-level
 * check, which decides whether the container's own slots were affected.
 */
package me.mart.wctraphouses;

import java.util.Set;

import org.bukkit.block.BlockState;
import org.bukkit.block.Chest;
import org.bukkit.block.DoubleChest;
import org.bukkit.entity.HumanEntity;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockIgniteEvent;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.event.inventory.InventoryAction;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryDragEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;

public class Listeners implements Listener {
    private WCTrapHouses TH;

    public Listeners(WCTrapHouses plugin) {
        this.TH = plugin;
    }

    @EventHandler(priority = EventPriority.MONITOR)
    protected void onBlockBreak(BlockBreakEvent event) {
        if (!event.isCancelled() && TH.getTraps().isInTrap(event.getBlock().getLocation())) {
            TH.getTraps().markTriggered(event.getPlayer(), event.getBlock().getLocation(), "break");
        }
    }
    @EventHandler(priority = EventPriority.MONITOR)
    protected void onBlockPlace(BlockPlaceEvent event) {
        if (!event.isCancelled() && TH.getTraps().isInTrap(event.getBlock().getLocation())) {
            TH.getTraps().markTriggered(event.getPlayer(), event.getBlock().getLocation(), "place");
        }
    }
    @EventHandler(priority = EventPriority.MONITOR)
    protected void onBlockIgnite(BlockIgniteEvent event) {
        // Ignition from spreading fire or lava has no player, and markTriggered needs one to build
        // its message.
        if (!event.isCancelled() && event.getPlayer() != null && TH.getTraps().isInTrap(event.getBlock().getLocation())) {
            TH.getTraps().markTriggered(event.getPlayer(), event.getBlock().getLocation(), "ignite");
        }
    }
    @EventHandler(priority = EventPriority.MONITOR)
    protected void onInventoryClick(InventoryClickEvent event) {
        if (!event.isCancelled()) {
            // Shift-click moves and collect-to-cursor can take items out of the container even
            // when the clicked slot is in the player's own inventory, so those two actions are
            // passed as flags.
            onInventoryInteract(event.getWhoClicked(), event.getInventory(),
                    event.getRawSlot(), event.getAction().equals(InventoryAction.MOVE_TO_OTHER_INVENTORY),
                            event.getAction().equals(InventoryAction.COLLECT_TO_CURSOR));
        }
    }
    @EventHandler(priority = EventPriority.MONITOR)
    protected void onInventoryDragEvent(InventoryDragEvent event) {
        if (!event.isCancelled()) {
            Set<Integer> rawslots = event.getRawSlots();
            onInventoryInteract(event.getWhoClicked(), event.getInventory(), rawslots);
        }
    }
    /**
     * A drag may cover several slots; each is checked on its own, so one drag across container
     * slots records one trigger per slot.
     */
    private void onInventoryInteract(HumanEntity entity, Inventory inventory, Set<Integer> rawslots) {
        if (TH.getTraps().isInTrap(inventory.getLocation()) && entity instanceof Player) {
            for (final int rawslot : rawslots)
                onInventoryInteract(entity, inventory,
                        rawslot, false, false);
        }
    }
    private void onInventoryInteract(HumanEntity entity, Inventory inventory, int rawslot, boolean otherInventory, boolean collect) {
        // An inventory with no location gives an empty trap list from isInTrap, so it stops here.
        if (TH.getTraps().isInTrap(inventory.getLocation()) && entity instanceof Player && inventory != null) {
            final InventoryHolder holder = inventory.getHolder();
            if (holder != null && (holder instanceof BlockState || holder instanceof DoubleChest || holder instanceof Chest)) {
                // Raw slots below the top inventory's size belong to the container; with a 27-slot
                // chest, raw slot 30 is in the player's inventory and counts only for a shift-move
                // or collect.
                if (rawslot < inventory.getSize() || otherInventory || collect) {
                    String type = "container";
                    // Collecting from the player's side may or may not take items from the
                    // container, so the label marks it as uncertain.
                    if (collect && !otherInventory && rawslot >= inventory.getSize()) {
                        type += " (potentially false positive)";
                    }
                    
                    TH.getTraps().markTriggered((Player) entity, inventory.getLocation(), type);
                }
            }
        }
    }
}
