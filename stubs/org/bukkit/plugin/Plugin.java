package org.bukkit.plugin;

// Stand-in for the Bukkit server API, written from the calls of WCTrapHouses; not shipped.
public interface Plugin {
}
