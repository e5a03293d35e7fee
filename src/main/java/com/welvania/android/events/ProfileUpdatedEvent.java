package com.welvania.android.events;

/**
 * Posted when the due date or the weight unit changed; the pages redraw.
 */
public class ProfileUpdatedEvent {
}
