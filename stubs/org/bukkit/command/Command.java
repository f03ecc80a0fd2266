package org.bukkit.command;

// Stand-in for the Bukkit server API, written from the calls of WCTrapHouses; not shipped.
public class Command {
    private final String name;
    private final String permission;
    private final String usage;

    public Command(String name, String permission, String usage) {
        this.name = name;
        this.permission = permission;
        this.usage = usage;
    }

    public String getName() {
        return name;
    }

    public String getUsage() {
        return usage;
    }

    public boolean testPermission(CommandSender sender) {
        return permission == null || sender.hasPermission(permission);
    }
}
