package com.earth2me.essentials;

import net.ess3.api.IEssentials;

import org.bukkit.Location;
import org.bukkit.event.player.PlayerTeleportEvent.TeleportCause;

// Replacement for the Essentials plug-in, written from the calls of WCTrapHouses; not shipped.
public class Teleport {
    private final User user;

    public Teleport(User user, IEssentials ess) {
        this.user = user;
    }

    // Moves the player at once: no warm-up, and nothing to charge.
    public void teleport(Location location, Trade chargeFor, TeleportCause cause) {
        user.getBase().teleport(location);
    }
}
