package org.bukkit.event;

// Stand-in for the Bukkit server API, written from the calls of WCTrapHouses; not shipped.
public abstract class Event {
    // No other plug-in runs here to cancel an event.
    public boolean isCancelled() {
        return false;
    }
}
