// Stand-in for the server API: only the members that the plug-in and the host call.
package org.bukkit;

public enum HeightMap {
    /** The highest block that is not air. */
    WORLD_SURFACE
}
