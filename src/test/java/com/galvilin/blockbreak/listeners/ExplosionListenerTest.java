/*
 * Checks that a creeper explosion starts one removal for each block type it destroyed and tells
 * nearby players which types. Explosions by other entities, or over only air, start nothing.
 */
package com.galvilin.blockbreak.listeners;

import static org.bukkit.Material.AIR;
import static org.bukkit.Material.DIRT;
import static org.bukkit.Material.SAND;
import static org.bukkit.Material.STONE;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.bukkit.entity.EntityType;
import org.junit.jupiter.api.Test;

import com.galvilin.blockbreak.ServerTest;

import standin.StandinPlayer;

class ExplosionListenerTest extends ServerTest {

    @Test
    void creeperExplosionRemovesEachExplodedTypeAndTellsPlayersNearby() throws Exception {
        start(RADIUS);
        StandinPlayer far = world.addPlayer("Far", 300, 65, 0);
        put(STONE, 10, 63, 10);
        put(DIRT, 11, 63, 10);
        put(STONE, -30, 0, 30);
        put(DIRT, 30, 0, -30);
        put(SAND, 30, 0, 30);
        world.explode(world.spawn(EntityType.CREEPER, 10, 64, 10), 2);

        // Stone and dirt were in the blast, giving two tasks; sand was not, so it survives below.
        assertEquals(2, plugin.getDestructionManager().getTasksForWorld("world").size());
        // The types may come in either order, so the regex accepts both.
        assertTrue(player.getMessages().get(0).matches("☠ Explosion destroyed all \\[(STONE, DIRT|DIRT, STONE)]!"));
        // The player 300 blocks away is out of reach of the message.
        assertTrue(far.getMessages().isEmpty());
        finish();
        assertEquals(AIR, type(-30, 0, 30));
        assertEquals(AIR, type(30, 0, -30));
        assertEquals(SAND, type(30, 0, 30));
    }

    @Test
    void otherEntitiesAndAirOnlyExplosionsStartNothing() throws Exception {
        start(null);
        put(STONE, 10, 63, 10);
        world.explode(world.spawn(EntityType.ZOMBIE, 10, 64, 10), 2);
        // No blocks were placed near (50, 64, 50), so this blast destroys none.
        world.explode(world.spawn(EntityType.CREEPER, 50, 64, 50), 2);
        assertFalse(plugin.getDestructionManager().hasActiveTasks());
        assertEquals(List.of(), player.getMessages());
    }
}
