package org.bukkit.block;

// Stand-in for the Bukkit server API, written from the calls of WCTrapHouses; not shipped.
public class BlockState {
}
