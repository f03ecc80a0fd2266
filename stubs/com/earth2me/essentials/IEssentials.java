package com.earth2me.essentials;

import java.util.Collection;

import org.bukkit.entity.Player;
import org.bukkit.plugin.Plugin;

// Replacement for the Essentials plug-in, written from the calls of WCTrapHouses; not shipped.
public interface IEssentials extends Plugin {
    User getUser(Player player);

    Collection<Player> getOnlinePlayers();
}
