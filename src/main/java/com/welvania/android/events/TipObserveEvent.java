package com.welvania.android.events;

/**
 * Posted when the last page of the day's tip is shown.
 */
public class TipObserveEvent {
}
