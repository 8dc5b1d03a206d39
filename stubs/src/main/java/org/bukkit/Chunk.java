// Stand-in for the server API: only the members that the plug-in and the host call.
package org.bukkit;

import org.bukkit.block.Block;

public interface Chunk {
    int getX();
    int getZ();
    /** x and z are chunk-local (0 to 15). */
    Block getBlock(int x, int y, int z);
    ChunkSnapshot getChunkSnapshot();
}
