/*
 * Checks DestructionManager directly, without listeners: it starts removals around a player or
 * around a given centre and radius, then reads and stops running removals.
 */
package com.galvilin.blockbreak.queue;

import static org.bukkit.Material.AIR;
import static org.bukkit.Material.DIRT;
import static org.bukkit.Material.SAND;
import static org.bukkit.Material.STONE;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Set;

import org.bukkit.Location;
import org.junit.jupiter.api.Test;

import com.galvilin.blockbreak.ServerTest;

class DestructionManagerTest extends ServerTest {

    @Test
    void startAroundThePlayerRemovesEveryBlockAndARadiusBoundsTheChunks() throws Exception {
        start(RADIUS);
        DestructionManager manager = plugin.getDestructionManager();
        put(STONE, 3, 64, 3);
        put(DIRT, -20, 0, 20);
        put(SAND, 60, 0, 0);
        manager.startDestruction(world, player);
        finish();
        assertEquals(AIR, type(3, 64, 3));
        assertEquals(AIR, type(-20, 0, 20));
        // Sand at x = 60 is in chunk 3, beyond chunks -3 to 2, which a radius of 40 covers.
        assertEquals(SAND, type(60, 0, 0));

        put(STONE, 15, 0, -16);
        put(STONE, 16, 0, 0);
        manager.startDestruction(world, null, Set.of(STONE), new Location(world, 0, 64, 0), 15);
        finish();
        // With radius 15 the chunks run from -1 to 0 on each axis: (15, -16) is in chunk (0, -1),
        // inside, while x = 16 is in chunk 1, outside.
        assertEquals(AIR, type(15, 0, -16));
        assertEquals(STONE, type(16, 0, 0));
    }

    @Test
    void runningRemovalsAreReportedUntilStopDestructionCancelsThem() throws Exception {
        start(RADIUS + "performance:\n  chunks-per-tick: 4\n");
        DestructionManager manager = plugin.getDestructionManager();
        put(STONE, 0, 64, 0);
        put(STONE, 40, 64, 40);
        manager.startDestruction(world, player, STONE, new Location(world, 0, 64, 0));
        tick(3);

        assertTrue(manager.isDestructionInProgress(world));
        assertFalse(manager.isDestructionInProgress(server.createWorld("nether")));
        // Four chunks per tick over three ticks gives 12 of 36, a third.
        assertEquals(1 / 3.0, manager.getProgress(world), 1e-9);
        assertEquals(Set.of("world"), manager.getActiveWorlds());
        DestructionManager.DestructionStats stats = manager.getTasksForWorld("world").get(0).getStats();
        assertEquals(36, stats.totalChunks());
        assertEquals(12, stats.processedChunks());
        // The one block counted is the stone at the centre, in a chunk reached early; the stone at
        // (40, 40) lies in a corner chunk not yet reached.
        assertEquals(1, stats.blocksDestroyed());

        assertTrue(manager.stopDestruction(world));
        assertTrue(player.getBossBars().isEmpty());
        assertFalse(manager.hasActiveTasks());
        assertEquals(0.0, manager.getProgress(world));
        tick(20);
        assertEquals(STONE, type(40, 64, 40));
        // Once stopped, the task is gone, so a second stop returns false and later ticks leave the
        // far stone in place.
        assertFalse(manager.stopDestruction(world));
    }
}
