/*
 * Drives BlockBreakListener through player breaks to check when a break starts a world removal and
 * what the player is told. Each test writes its own config on top of the 40-block radius, breaks
 * blocks, and then either ticks to the end with finish or checks state straight after the break,
 * because some checks need a removal still running.
 */
package com.galvilin.blockbreak.listeners;

import static org.bukkit.Material.AIR;
import static org.bukkit.Material.DIRT;
import static org.bukkit.Material.STONE;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.junit.jupiter.api.Test;

import com.galvilin.blockbreak.ServerTest;

import standin.StandinPlayer;

class BlockBreakListenerTest extends ServerTest {

    @Test
    void permittedBreakRemovesItsTypeAroundAndReports() throws Exception {
        start(RADIUS);
        put(STONE, 0, 64, 0);
        // (40, -60, -40) sits in a corner chunk at the edge of the 40-block radius, so this checks
        // that the far bounds are included.
        put(STONE, 40, -60, -40);
        put(DIRT, 1, 64, 0);
        player.breakBlock(world.getBlockAt(0, 64, 0));
        finish();

        assertEquals(AIR, type(40, -60, -40));
        assertEquals(DIRT, type(1, 64, 0));
        // The broken stone is already gone, so the count of 1 in the next message is the stone at
        // the radius edge.
        assertEquals(List.of("☠ REMOVING ALL STONE ☠", "✓ Removal complete!"), player.getMessages().subList(0, 2));
        assertTrue(player.getMessages().get(2).matches("Removed 1 STONE in \\d+\\.\\d\\d seconds"));
    }

    @Test
    void withoutTypeMatchingEveryBlockGoesAndAnEmptyMessageIsLeftOut() throws Exception {
        // Setting the complete message to an empty string drops it, which is why only two messages
        // arrive below.
        start(RADIUS + "  match-block-type: false\nmessages:\n  complete: ''\n");
        put(STONE, 0, 64, 0);
        put(DIRT, 1, 64, 0);
        put(STONE, -5, 0, 9);
        player.breakBlock(world.getBlockAt(0, 64, 0));
        finish();

        assertEquals(AIR, type(1, 64, 0));
        assertEquals(AIR, type(-5, 0, 9));
        assertEquals("☠ REMOVING ALL ALL BLOCKS ☠", player.getMessages().get(0));
        // Two blocks: the dirt and the far stone; the broken origin does not count.
        assertTrue(player.getMessages().get(1).startsWith("Removed 2 blocks in "));
        assertEquals(2, player.getMessages().size());
    }

    @Test
    void onlyThePermissionOrAListedNameStartsARemoval() throws Exception {
        // With use-permission off only allowed-players counts, so Steve, who holds the permission
        // node, is refused, and the listed ALEX matches the player named alex.
        start(RADIUS + "player:\n  use-permission: false\n  allowed-players: [ALEX]\n");
        StandinPlayer alex = world.addPlayer("alex", 3, 65, 3);
        StandinPlayer bob = world.addPlayer("Bob", 3, 65, 3);
        put(STONE, 0, 64, 0);
        put(STONE, 1, 64, 0);

        player.breakBlock(world.getBlockAt(0, 64, 0));
        bob.breakBlock(world.getBlockAt(1, 64, 0));
        assertFalse(plugin.getDestructionManager().hasActiveTasks());
        assertTrue(player.getMessages().isEmpty());
        // Bob's break is not cancelled: the block goes as an ordinary break, but no removal
        // starts.
        assertEquals(AIR, type(1, 64, 0));

        put(STONE, 1, 64, 0);
        alex.breakBlock(world.getBlockAt(1, 64, 0));
        assertTrue(plugin.getDestructionManager().isDestructionInProgress(world));
    }

    @Test
    void blacklistedWorldOrRunningRemovalHoldsTheBreakBack() throws Exception {
        start(RADIUS + "safety:\n  blacklisted-worlds: [world]\n");
        put(STONE, 0, 64, 0);
        player.breakBlock(world.getBlockAt(0, 64, 0));
        assertEquals(List.of("World destruction is disabled in this world!"), player.getMessages());
        assertFalse(plugin.getDestructionManager().hasActiveTasks());

        // Calling start again builds a fresh server, so the blacklist above no longer applies.
        start(RADIUS + "performance:\n  chunks-per-tick: 1\n");
        put(STONE, 0, 64, 0);
        put(DIRT, 1, 64, 0);
        player.breakBlock(world.getBlockAt(0, 64, 0));
        tick(1);
        player.breakBlock(world.getBlockAt(1, 64, 0));
        // With one chunk per tick, one of the 36 chunks is done after a tick: 1 / 36 is 2.78%,
        // shown as 2.8%.
        assertEquals("Destruction already in progress! 2.8% complete", player.getMessages().get(1));
        assertEquals(1, plugin.getDestructionManager().getTasksForWorld("world").size());
    }

    @Test
    void confirmationWarnsFirstAndStartsOnTheSecondBreak() throws Exception {
        start(RADIUS + "safety:\n  require-confirmation: true\n");
        put(STONE, 0, 64, 0);
        put(STONE, 1, 64, 0);
        player.breakBlock(world.getBlockAt(0, 64, 0));
        assertEquals(List.of("⚠ WARNING: This will destroy ALL blocks in this world!",
                "Break another block within 5 seconds to confirm."), player.getMessages());
        assertFalse(plugin.getDestructionManager().hasActiveTasks());

        // A second break within the window confirms, and the start message follows the two warning
        // lines.
        player.breakBlock(world.getBlockAt(1, 64, 0));
        assertTrue(plugin.getDestructionManager().hasActiveTasks());
        assertEquals("☠ REMOVING ALL STONE ☠", player.getMessages().get(2));
    }
}
