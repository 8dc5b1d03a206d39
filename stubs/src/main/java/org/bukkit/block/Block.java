// Stand-in for the server API: only the members that the plug-in and the host call.
package org.bukkit.block;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.block.data.BlockData;

public interface Block {
    Material getType();
    void setType(Material type, boolean applyPhysics);
    Location getLocation();
    World getWorld();
    int getX();
    int getY();
    int getZ();
    /** A copy: changes to it take effect through setBlockData. */
    BlockData getBlockData();
    void setBlockData(BlockData data, boolean applyPhysics);
    /** Drops the block as an item and leaves AIR. */
    boolean breakNaturally();
}
