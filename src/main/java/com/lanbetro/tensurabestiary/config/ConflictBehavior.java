/*
 * Lists the two choices for when the requested sidebar slot is already occupied.
 */
package com.lanbetro.tensurabestiary.config;

public enum ConflictBehavior {
    NEXT_AVAILABLE,
    HIDE
}
