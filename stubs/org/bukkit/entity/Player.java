package org.bukkit.entity;

import java.util.Set;

import org.bukkit.Location;
import org.bukkit.command.CommandSender;

// Stand-in for the Bukkit server API, written from the calls of WCTrapHouses; not shipped.
public class Player extends HumanEntity implements CommandSender {
    private final boolean op;
    private final Set<String> permissions;
    private Location location;

    public Player(String name, Location location, boolean op, Set<String> permissions) {
        super(name);
        this.location = location;
        this.op = op;
        this.permissions = permissions;
    }

    public Location getLocation() {
        return location;
    }

    /**
     * Just moves the player and returns true; Bukkit also fires a teleport event that can cancel
     * the move.
     */
    public boolean teleport(Location location) {
        this.location = location;
        return true;
    }

    public boolean hasPermission(String permission) {
        return op || permissions.contains(permission);
    }

    public boolean isOp() {
        return op;
    }

    public void sendMessage(String message) {
        System.out.println("[" + getName() + "] " + message);
    }
}
