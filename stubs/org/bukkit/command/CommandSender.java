package org.bukkit.command;

// Stand-in for the Bukkit server API, written from the calls of WCTrapHouses; not shipped.
public interface CommandSender {
    String getName();

    boolean hasPermission(String permission);

    boolean isOp();

    void sendMessage(String message);
}
