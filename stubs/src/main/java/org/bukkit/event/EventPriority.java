// Stand-in for the server API: only the members that the plug-in and the host call.
package org.bukkit.event;

/** Handlers are called in this order. */
public enum EventPriority {
    LOWEST, LOW, NORMAL, HIGH, HIGHEST, MONITOR
}
