/*
 * Checks that a player killing a mob kills every other mob of that type in the world, with loot
 * capped by default-max-drops. Deaths without a player killer, or in a blacklisted world, trigger
 * nothing.
 */
package com.galvilin.blockbreak.listeners;

import static org.bukkit.entity.EntityType.COW;
import static org.bukkit.entity.EntityType.DROPPED_ITEM;
import static org.bukkit.entity.EntityType.ZOMBIE;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.junit.jupiter.api.Test;

import com.galvilin.blockbreak.ServerTest;

import standin.StandinMob;

class MobKillListenerTest extends ServerTest {

    @Test
    void killingAMobKillsItsKindTheFirstWithDrops() throws Exception {
        start("destruction:\n  default-max-drops: 1\n");
        StandinMob zombie = (StandinMob) world.spawn(ZOMBIE, 5, 64, 5);
        for (int i = 0; i < 3; i++) {
            // These three are hundreds of blocks away, so the sweep is not limited to the area
            // around the kill.
            world.spawn(ZOMBIE, 100 * i, 64, -500);
        }
        world.spawn(COW, 6, 64, 6);
        player.attack(zombie, 20);

        assertEquals(0, count(ZOMBIE));
        assertEquals(1, count(COW));
        // The count of 3 covers the three other zombies; two dropped items rather than one per
        // zombie reflect the cap of 1.
        assertEquals(2, count(DROPPED_ITEM));
        assertEquals(List.of("☠ Removed all ZOMBIE (3 killed)"), player.getMessages());
        assertTrue(player.isValid());
    }

    @Test
    void deathsWithoutAPlayerKillerOrInABlacklistedWorldDoNothing() throws Exception {
        start("safety:\n  blacklisted-worlds: [world]\n");
        world.spawn(ZOMBIE, 1, 64, 1);
        player.attack((StandinMob) world.spawn(ZOMBIE, 5, 64, 5), 20);
        assertEquals(1, count(ZOMBIE));

        start(null);
        world.spawn(ZOMBIE, 1, 64, 1);
        ((StandinMob) world.spawn(ZOMBIE, 5, 64, 5)).damage(20, null);
        // Dying to damage with a null source leaves no player killer, so the other zombie
        // survives.
        assertEquals(1, count(ZOMBIE));
        assertTrue(player.getMessages().isEmpty());
    }
}
