/*
 * Checks the per-chunk removal task: the order in which chunks are processed, skipping unloaded
 * chunks when asked, which removed blocks drop items, and the feedback through boss bar, action
 * bar, sounds and console progress. Small chunks-per-tick values over the 36 chunks of the
 * 40-block radius let progress be read tick by tick.
 */
package com.galvilin.blockbreak.queue;

import static org.bukkit.Material.AIR;
import static org.bukkit.Material.BUBBLE_COLUMN;
import static org.bukkit.Material.LAVA;
import static org.bukkit.Material.STONE;
import static org.bukkit.Material.WATER;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import net.kyori.adventure.bossbar.BossBar;

import org.bukkit.Material;
import org.bukkit.Sound;
import org.bukkit.entity.EntityType;
import org.junit.jupiter.api.Test;

import com.galvilin.blockbreak.ServerTest;

import standin.StandinPlayer;

class ChunkDestructionTaskTest extends ServerTest {

    @Test
    void chunksInRegionFilesComeFirstThenTheRestNearestFirst() throws Exception {
        start(RADIUS + "performance:\n  chunks-per-tick: 1\n");
        File region = new File(world.getWorldFolder(), "region");
        // The region header below marks one chunk as existing; the 100-byte file, shorter than a
        // header, adds none, as the logged count of 1 existing shows.
        region.mkdirs();
        byte[] header = new byte[4096];
        header[(2 + 32) * 4 + 2] = 2; // chunk (2, 1) at sector 2
        header[(2 + 32) * 4 + 3] = 1; // one sector long
        Files.write(new File(region, "r.0.0.mca").toPath(), header);
        Files.write(new File(region, "r.-1.-1.mca").toPath(), new byte[100]);
        put(STONE, 0, 64, 0);
        put(STONE, 40, 64, 20);
        put(STONE, 2, 10, 2);
        put(STONE, -40, 64, -40);

        player.breakBlock(world.getBlockAt(0, 64, 0));
        assertTrue(server.getConsole().contains(
                "INFO [GalvilinBlockBreak] Queued 36 chunks (1 existing + 35 to generate) in world world"));
        tick(1);
        // (40, 20) lies in chunk (2, 1), the one the header marks, so with one chunk per tick it
        // is processed first even though it is far from the centre.
        assertEquals(AIR, type(40, 64, 20));
        assertEquals(STONE, type(2, 10, 2));
        tick(1);
        // Next comes chunk (0, 0), nearest the centre, while the corner chunk holding (-40, -40)
        // waits.
        assertEquals(AIR, type(2, 10, 2));
        assertEquals(STONE, type(-40, 64, -40));
        finish();
        assertEquals(AIR, type(-40, 64, -40));
    }

    @Test
    void loadedChunksOnlySkipsUnloadedChunks() throws Exception {
        start(RADIUS + "performance:\n  loaded-chunks-only: true\n");
        // Only chunk (0, 0) is loaded; (20, 20) lies in chunk (1, 1), which stays unloaded and
        // keeps its stone.
        world.loadChunk(0, 0, false);
        put(STONE, 0, 64, 0);
        put(STONE, 5, 64, 5);
        put(STONE, 20, 64, 20);
        player.breakBlock(world.getBlockAt(0, 64, 0));
        finish();
        assertEquals(AIR, type(5, 64, 5));
        assertEquals(STONE, type(20, 64, 20));
    }

    @Test
    void blocksNearTheCentreDropUntilTheCapAndFluidsNeverDrop() throws Exception {
        start(RADIUS + "  default-drop-radius: 2\n  default-max-drops: 2\n");
        put(STONE, 0, 64, 0);
        for (int x = -2; x <= 2; x++) {
            put(STONE, x, 60, 2);
        }
        put(STONE, 3, 64, 0);
        player.breakBlock(world.getBlockAt(0, 64, 0));
        finish();
        // Five stones lie within 2 of the centre on x and z, but the cap allows only two items;
        // the stones beyond the drop radius still go.
        assertEquals(2, count(EntityType.DROPPED_ITEM));
        assertEquals(AIR, type(-2, 60, 2));
        assertEquals(AIR, type(3, 64, 0));

        world.getEntities().forEach(e -> {
            if (e.getType() == EntityType.DROPPED_ITEM) e.remove();
        });
        // Values set for the player through the manager take the place of the config defaults for
        // the next removal.
        plugin.getDestructionManager().setMaxDrops(player, -1);
        plugin.getDestructionManager().setDropRadius(player, 1);
        put(STONE, 0, 64, 0);
        put(STONE, 1, 64, 1);
        put(STONE, -1, 0, 0);
        put(STONE, 2, 64, 0);
        player.breakBlock(world.getBlockAt(0, 64, 0));
        finish();
        // (2, 64, 0) is outside the drop radius of 1, leaving the two stones nearer the centre to
        // drop.
        assertEquals(2, count(EntityType.DROPPED_ITEM));

        start(RADIUS + "  match-block-type: false\n");
        List<Material> types = List.of(WATER, LAVA, BUBBLE_COLUMN, STONE);
        for (int x = 0; x < types.size(); x++) {
            put(types.get(x), x, 40, 0);
        }
        put(STONE, 0, 64, 0);
        player.breakBlock(world.getBlockAt(0, 64, 0));
        finish();
        // With type matching off, the fluids and the bubble column go without dropping; only the
        // stone at x = 3 drops.
        assertEquals(1, count(EntityType.DROPPED_ITEM));
        assertEquals(AIR, type(0, 40, 0));
    }

    @Test
    void feedbackReachesPlayersLogAndSounds() throws Exception {
        start(RADIUS + "performance:\n  chunks-per-tick: 5\nfeedback:\n  console-log-interval: 10\n"
                + "  boss-bar:\n    color: blue\n");
        StandinPlayer alex = world.addPlayer("Alex", 9, 65, 9);
        put(STONE, 0, 64, 0);
        player.breakBlock(world.getBlockAt(0, 64, 0));
        BossBar bar = player.getBossBars().iterator().next();
        assertEquals(BossBar.Color.BLUE, bar.color());
        // Alex, in the same world, sees the same single boss bar.
        assertEquals(List.of(bar), List.copyOf(alex.getBossBars()));
        assertEquals(List.of(Sound.ENTITY_WITHER_SPAWN), player.getSounds());

        tick(2);
        // After two ticks of five chunks, 10 of 36 are done: 27.8%. The count is 0 because the
        // only stone was the broken one, and only the breaker gets action bars.
        assertEquals("☠ Removing STONE: 27.8% | 0 removed", player.getActionBars().get(1));
        assertTrue(alex.getActionBars().isEmpty());
        // Leaving the world must take the bar away from alex, as checked after finish.
        alex.changeWorld(server.createWorld("world_nether"));
        finish();
        assertTrue(player.getBossBars().isEmpty() && alex.getBossBars().isEmpty());
        assertEquals(List.of(Sound.ENTITY_WITHER_SPAWN, Sound.ENTITY_ENDER_DRAGON_DEATH), player.getSounds());
        // With a log interval of 10 chunks, 36 chunks give progress lines at 10, 20 and 30.
        assertEquals(3, server.getConsole().stream().filter(line -> line.contains("] Progress: ")).count());
        assertTrue(server.getConsole().contains("INFO [GalvilinBlockBreak] [world] Progress: 27.8% (10/36 chunks, 0 STONE removed, 10 empty)"));

        start(RADIUS + "feedback:\n  boss-bar:\n    color: teal\n");
        put(STONE, 0, 64, 0);
        player.breakBlock(world.getBlockAt(0, 64, 0));
        // An unknown color falls back to red with a warning and does not stop the removal.
        assertEquals(BossBar.Color.RED, player.getBossBars().iterator().next().color());
        assertTrue(server.getConsole().contains("WARNING [GalvilinBlockBreak] Invalid boss bar color: teal, defaulting to RED"));
        assertFalse(plugin.getDestructionManager().getTasksForWorld("world").isEmpty());
    }
}
