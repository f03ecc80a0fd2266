package com.earth2me.essentials.commands;

// Replacement for the Essentials plug-in, written from the calls of WCTrapHouses; not shipped.
public class NotEnoughArgumentsException extends Exception {
    private static final long serialVersionUID = 1L;
}
