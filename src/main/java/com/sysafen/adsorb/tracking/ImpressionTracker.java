/*
 * Gives each impression a random UUID string, fixed at creation.
 */
package com.sysafen.adsorb.tracking;

import java.util.UUID;

/**
 * One tracked impression of an ad: the ID that its events are logged against.
 */
public class ImpressionTracker
{
    public final String id = UUID.randomUUID().toString();
}
