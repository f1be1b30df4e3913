package com.sysafen.adsorb.tracking;

import java.util.UUID;

/**
 * One tracked impression of an ad: its own ID, its ad type and the network that serves it.
 */
public class ImpressionTracker
{
    public final String id = UUID.randomUUID().toString();
    public final String adType;
    public final String network;

    public ImpressionTracker(String adType, String network)
    {
        this.adType = adType;
        this.network = network;
    }
}
