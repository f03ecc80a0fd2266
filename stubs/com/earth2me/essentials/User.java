package com.earth2me.essentials;

import org.bukkit.Location;
import org.bukkit.entity.Player;

// Replacement for the Essentials plug-in, written from the calls of WCTrapHouses; not shipped.
public class User {
    private final Player base;

    public User(Player base) {
        this.base = base;
    }

    public Player getBase() {
        return base;
    }

    public Location getLocation() {
        return base.getLocation();
    }

    public boolean isAuthorized(String permission) {
        return base.hasPermission(permission);
    }

    public void sendMessage(String message) {
        base.sendMessage(message);
    }
}
