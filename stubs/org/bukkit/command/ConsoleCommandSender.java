package org.bukkit.command;

// Stand-in for the Bukkit server API, written from the calls of WCTrapHouses; not shipped.
public class ConsoleCommandSender implements CommandSender {
    public String getName() {
        return "CONSOLE";
    }

    public boolean hasPermission(String permission) {
        return true;
    }

    public boolean isOp() {
        return true;
    }

    public void sendMessage(String message) {
        System.out.println("[" + getName() + "] " + message);
    }
}
