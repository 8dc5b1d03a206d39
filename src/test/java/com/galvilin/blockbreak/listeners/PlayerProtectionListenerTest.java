/*
 * Checks that damage to a player is limited so that health never drops below 1, while other
 * entities take damage and die as usual.
 */
package com.galvilin.blockbreak.listeners;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.bukkit.entity.EntityType;
import org.junit.jupiter.api.Test;

import com.galvilin.blockbreak.ServerTest;

import standin.StandinMob;

class PlayerProtectionListenerTest extends ServerTest {

    @Test
    void damageThatWouldKillAPlayerLeavesOneHp() throws Exception {
        start(null);
        player.damage(25, null);
        assertEquals(1.0, player.getHealth());
        assertTrue(player.isValid());
    }

    @Test
    void atOneHpDamageIsCancelledWhileSmallDamageAndOtherEntitiesAreLeftAlone() throws Exception {
        start(null);
        player.damage(5, null);
        // Players start at 20 health here, so 5 damage leaves 15.
        assertEquals(15.0, player.getHealth());
        player.damage(14, null);
        // A hit of 14 brings 15 down to exactly 1; the hit of 3 at 1 HP is then cancelled.
        player.damage(3, null);
        assertEquals(1.0, player.getHealth());

        StandinMob zombie = (StandinMob) world.spawn(EntityType.ZOMBIE, 5, 64, 5);
        zombie.damage(25, null);
        assertEquals(0.0, zombie.getHealth());
        assertFalse(zombie.isValid());
    }
}
