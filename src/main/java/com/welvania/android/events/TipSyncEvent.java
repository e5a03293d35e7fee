package com.welvania.android.events;

/**
 * Posted after the tip of the day was fetched from the server.
 */
public class TipSyncEvent {
}
