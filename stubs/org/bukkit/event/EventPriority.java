package org.bukkit.event;

// Stand-in for the Bukkit server API, written from the calls of WCTrapHouses; not shipped.
// Handlers run in this order, MONITOR last.
public enum EventPriority {
    NORMAL, MONITOR
}
