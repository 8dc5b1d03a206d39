// Stand-in for the server API: only the members that the plug-in and the host call.
package org.bukkit;

import java.io.File;
import java.util.List;
import java.util.concurrent.CompletableFuture;

import org.bukkit.block.Block;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;

public interface World {
    String getName();
    List<Player> getPlayers();
    /** A copy: entities that die or are removed while it is walked stay in it. */
    List<Entity> getEntities();
    int getMinHeight();
    int getMaxHeight();
    Block getBlockAt(int x, int y, int z);
    /** getMinHeight() - 1 for a column that holds no block. */
    int getHighestBlockYAt(int x, int z, HeightMap heightMap);
    File getWorldFolder();
    boolean isChunkLoaded(int x, int z);
    boolean loadChunk(int x, int z, boolean generate);
    Chunk getChunkAt(int x, int z);
    CompletableFuture<Chunk> getChunkAtAsync(int x, int z);
}
