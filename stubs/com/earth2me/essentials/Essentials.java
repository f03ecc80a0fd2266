package com.earth2me.essentials;

import java.util.Collection;

import org.bukkit.Server;
import org.bukkit.entity.Player;

// Replacement for the Essentials plug-in, written from the calls of WCTrapHouses; not shipped.
// The plug-in object that the server knows as "Essentials".
public class Essentials implements net.ess3.api.IEssentials {
    private final Server server;

    public Essentials(Server server) {
        this.server = server;
    }

    public User getUser(Player player) {
        return new User(player);
    }

    public Collection<Player> getOnlinePlayers() {
        return server.getOnlinePlayers();
    }
}
