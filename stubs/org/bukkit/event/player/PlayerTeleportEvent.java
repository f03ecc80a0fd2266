package org.bukkit.event.player;

// Stand-in for the Bukkit server API, written from the calls of WCTrapHouses; not shipped.
public class PlayerTeleportEvent {
    public enum TeleportCause {
        COMMAND
    }
}
