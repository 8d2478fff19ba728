package com.devlomi.fireapp.activities.calling.model;

/**
 * The state a call is in (carried by CallEvent.StateChanged).
 */
public enum CallStatus {
}
