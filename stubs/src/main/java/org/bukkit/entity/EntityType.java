// Stand-in for the server API: only the members that the plug-in and the host call.
package org.bukkit.entity;

public enum EntityType {
    PLAYER, CREEPER, ENDER_DRAGON, ENDER_SIGNAL, ZOMBIE, COW, DROPPED_ITEM
}
