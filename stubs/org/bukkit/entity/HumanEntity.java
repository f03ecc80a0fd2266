package org.bukkit.entity;

// Stand-in for the Bukkit server API, written from the calls of WCTrapHouses; not shipped.
public class HumanEntity {
    private final String name;

    public HumanEntity(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
