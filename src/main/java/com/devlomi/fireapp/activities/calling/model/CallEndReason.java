package com.devlomi.fireapp.activities.calling.model;

/**
 * Why a call ended (carried by CallEvent.Failure).
 */
public enum CallEndReason {
}
