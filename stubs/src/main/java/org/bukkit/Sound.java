// Stand-in for the server API: only the members that the plug-in and the host call.
package org.bukkit;

public enum Sound {
    ENTITY_WITHER_SPAWN, ENTITY_ENDER_DRAGON_DEATH
}
