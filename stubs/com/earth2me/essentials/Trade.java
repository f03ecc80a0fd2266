package com.earth2me.essentials;

import java.math.BigDecimal;

import net.ess3.api.IEssentials;

// Replacement for the Essentials plug-in, written from the calls of WCTrapHouses; not shipped.
public class Trade {
    // There is no economy here, so nothing is charged.
    public Trade(BigDecimal money, IEssentials ess) {
    }
}
