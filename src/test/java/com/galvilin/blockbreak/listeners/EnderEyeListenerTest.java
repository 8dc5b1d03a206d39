/*
 * Checks that a thrown eye of ender gets a fixed target in the thrower's world.
 */
package com.galvilin.blockbreak.listeners;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.bukkit.Location;
import org.junit.jupiter.api.Test;

import com.galvilin.blockbreak.ServerTest;

import standin.StandinEntity;

class EnderEyeListenerTest extends ServerTest {

    @Test
    void thrownEyesPointAtOnePlaceInTheirWorld() throws Exception {
        start(null);
        player.throwEnderEye();
        // The index is 1 because the player added by start is the world's first entity.
        StandinEntity.EyeOfEnder eye = (StandinEntity.EyeOfEnder) world.getEntities().get(1);
        Location target = eye.getTargetLocation();
        assertEquals(world, target.getWorld());
        assertEquals(257, target.getBlockX());
        assertEquals(72, target.getBlockY());
        assertEquals(40, target.getBlockZ());
    }
}
