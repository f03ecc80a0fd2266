package org.bukkit.event.block;

import org.bukkit.block.Block;
import org.bukkit.entity.Player;

// Stand-in for the Bukkit server API, written from the calls of WCTrapHouses; not shipped.
public class BlockIgniteEvent extends BlockEvent {
    public BlockIgniteEvent(Block block, Player player) {
        super(block, player);
    }
}
