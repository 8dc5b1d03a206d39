// Stand-in for the server API: only the members that the plug-in and the host call.
package org.bukkit;

public enum Material {
    AIR, CAVE_AIR, VOID_AIR, STONE, DIRT, SAND, OAK_SLAB, WATER, LAVA, BUBBLE_COLUMN, POWDER_SNOW,
    WATER_BUCKET, LAVA_BUCKET, POWDER_SNOW_BUCKET;

    public boolean isAir() {
        return this == AIR || this == CAVE_AIR || this == VOID_AIR;
    }
}
