package net.ess3.api;

// Replacement for the Essentials plug-in, written from the calls of WCTrapHouses; not shipped.
public interface IEssentials extends com.earth2me.essentials.IEssentials {
}
