package net.ess3.api;

// Replacement for the Essentials plug-in, written from the calls of WCTrapHouses; not shipped.
public class InvalidWorldException extends Exception {
    private static final long serialVersionUID = 1L;

    public InvalidWorldException(String world) {
        super("Invalid world: " + world);
    }
}
