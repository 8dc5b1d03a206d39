// Stand-in for the server API: only the members that the plug-in and the host call.
package org.bukkit;

public interface ChunkSnapshot {
    /** x and z are chunk-local; the types are those of when the snapshot was taken. */
    Material getBlockType(int x, int y, int z);
}
