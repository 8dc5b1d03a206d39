/*
 * Checks that filling a bucket from water or lava starts removal of that fluid within the radius,
 * and that waterlogged blocks keep their block but lose their water. It also checks that other
 * buckets, players without permission and blacklisted worlds start nothing.
 */
package com.galvilin.blockbreak.listeners;

import static org.bukkit.Material.AIR;
import static org.bukkit.Material.LAVA;
import static org.bukkit.Material.OAK_SLAB;
import static org.bukkit.Material.POWDER_SNOW;
import static org.bukkit.Material.STONE;
import static org.bukkit.Material.WATER;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.bukkit.block.Block;
import org.bukkit.block.data.Waterlogged;
import org.junit.jupiter.api.Test;

import com.galvilin.blockbreak.ServerTest;

class BucketListenerTest extends ServerTest {

    @Test
    void fillingABucketRemovesThatFluidAroundAndDrainsWaterloggedBlocks() throws Exception {
        start(RADIUS);
        put(WATER, 0, 64, 0);
        put(WATER, 30, 0, 30);
        put(LAVA, 2, 64, 0);
        put(LAVA, -30, 0, 30);
        Block slab = put(OAK_SLAB, 1, 64, 0);
        Waterlogged data = (Waterlogged) slab.getBlockData();
        data.setWaterlogged(true);
        slab.setBlockData(data, false);

        player.fillBucket(world.getBlockAt(0, 64, 0));
        assertEquals("☠ REMOVING ALL WATER ☠", player.getMessages().get(0));
        // The start message is sent at once, before any tick.
        finish();
        assertEquals(AIR, type(30, 0, 30));
        // Lava is untouched by a water removal; the lava bucket below starts its own.
        assertEquals(LAVA, type(-30, 0, 30));
        assertEquals(OAK_SLAB, type(1, 64, 0));
        assertFalse(((Waterlogged) slab.getBlockData()).isWaterlogged());

        player.fillBucket(world.getBlockAt(2, 64, 0));
        finish();
        assertEquals(AIR, type(-30, 0, 30));
    }

    @Test
    void otherBucketsUnpermittedPlayersAndBlacklistedWorldsStartNothing() throws Exception {
        start(RADIUS + "safety:\n  blacklisted-worlds: [world]\n");
        put(WATER, 0, 64, 0);
        player.fillBucket(world.getBlockAt(0, 64, 0));
        assertFalse(plugin.getDestructionManager().hasActiveTasks());
        assertTrue(player.getMessages().isEmpty());

        start(RADIUS);
        put(POWDER_SNOW, 0, 64, 0);
        // Filling a bucket with powder snow starts no removal.
        player.fillBucket(world.getBlockAt(0, 64, 0));
        put(WATER, 0, 64, 0);
        put(STONE, 1, 64, 0);
        // Bob was added without the permission node, which the default config requires, so his
        // bucket takes the water as usual but starts nothing.
        world.addPlayer("Bob", 0, 65, 0).fillBucket(world.getBlockAt(0, 64, 0));
        assertEquals(AIR, type(0, 64, 0));
        assertFalse(plugin.getDestructionManager().hasActiveTasks());
    }
}
