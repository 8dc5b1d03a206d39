/*
 * Checks that damaging a block makes every online player see crack animations on the nearest other
 * blocks of its type. It also checks that these cracks are reset to zero when the damage is
 * aborted, the origin changes type or the damaging player quits. A per-player scan radius and
 * block cap, set on the listener, shape the next animation.
 */
package com.galvilin.blockbreak.listeners;

import static org.bukkit.Material.DIRT;
import static org.bukkit.Material.STONE;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.bukkit.block.Block;
import org.junit.jupiter.api.Test;

import com.galvilin.blockbreak.ServerTest;

import standin.StandinPlayer;
import standin.StandinPlayer.BlockDamage;

class BlockCrackListenerTest extends ServerTest {

    StandinPlayer alex;
    Block origin;

    void startWithStone() throws Exception {
        start(null);
        alex = world.addPlayer("Alex", 5, 65, 5);
        // Stones sit 1, 2 and 11 blocks from the origin on x; the dirt beside it is of another
        // type and never cracks.
        origin = put(STONE, 0, 64, 0);
        put(STONE, 1, 64, 0);
        put(STONE, -2, 64, 0);
        put(STONE, 11, 64, 0);
        put(DIRT, 0, 64, 1);
    }

    /**
     * Renders each packet as x,y,z=progress#sourceId so that lists can be compared and matched as
     * text.
     */
    static List<String> cracks(List<BlockDamage> sent) {
        return sent.stream().map(d -> d.location().getBlockX() + "," + d.location().getBlockY() + ","
                + d.location().getBlockZ() + "=" + d.progress() + "#" + d.sourceId()).toList();
    }

    /** What was sent since the last call, so each check reads one step. */
    List<String> sentSince(int[] seen) {
        List<String> all = cracks(alex.getBlockDamage());
        List<String> fresh = all.subList(seen[0], all.size());
        // The array's single slot carries the read position from one call to the next.
        seen[0] = all.size();
        return fresh;
    }

    @Test
    void damagingABlockCracksTheNearestOfItsTypeForEveryPlayerUpToNineTenths() throws Exception {
        startWithStone();
        player.damageBlock(origin, false);
        // No crack is sent on the first tick; the first ones appear on the second.
        tick(1);
        assertTrue(alex.getBlockDamage().isEmpty());
        tick(1);
        List<String> first = cracks(alex.getBlockDamage());
        assertEquals(2, first.size());
        // Only the stones at 1 and -2 crack, nearest first; the one at 11 is beyond the default
        // scan radius, and the origin itself is not included.
        assertTrue(first.get(0).startsWith("1,64,0=0.05#") && first.get(1).startsWith("-2,64,0=0.05#"));
        assertEquals(cracks(alex.getBlockDamage()), cracks(player.getBlockDamage()));

        player.damageBlock(origin, false);
        tick(60);
        List<BlockDamage> all = alex.getBlockDamage();
        // Damaging the same origin again carries the animation on with no zero-progress packet: 31
        // updates per cracked block in total, ending at 0.9.
        assertEquals(0.9f, all.get(all.size() - 1).progress());
        assertTrue(all.stream().noneMatch(d -> d.progress() == 0f));
        assertEquals(2 * 31, all.size());
    }

    @Test
    void abortOriginChangeOrLeavingResetsEveryCrackWithItsSourceId() throws Exception {
        startWithStone();
        int[] seen = {0};
        player.damageBlock(origin, false);
        tick(2);
        List<String> shown = sentSince(seen);
        player.abortDamage(origin);
        // A reset repeats each shown crack with progress 0 and the same position and source id.
        assertEquals(shown.stream().map(c -> c.replace("=0.05#", "=0.0#")).toList(), sentSince(seen));
        tick(4);
        assertTrue(sentSince(seen).isEmpty());

        player.damageBlock(origin, false);
        tick(2);
        sentSince(seen);
        origin.setType(DIRT, false);
        tick(2);
        // Changing the origin block's type also sends resets, seen within two ticks.
        assertTrue(sentSince(seen).stream().allMatch(c -> c.contains("=0.0#")));

        origin.setType(STONE, false);
        player.damageBlock(origin, false);
        tick(2);
        assertEquals(2, sentSince(seen).size());
        player.quit();
        tick(2);
        List<String> reset = sentSince(seen);
        // The quitting player's two cracks are reset for alex, who is still online.
        assertEquals(2, reset.size());
        assertTrue(reset.stream().allMatch(c -> c.contains("=0.0#")));
    }

    @Test
    void scanRadiusAndMaxBlocksChangeTheNextAnimationWhileAirAndInstantBreaksShowNone() throws Exception {
        startWithStone();
        BlockCrackListener listener = server.getPluginManager().getListener(BlockCrackListener.class);
        int[] seen = {0};
        player.damageBlock(world.getBlockAt(0, 70, 0), false);
        player.damageBlock(origin, true);
        tick(4);
        // Neither damaging air nor an instant break sends anything.
        assertTrue(sentSince(seen).isEmpty());

        listener.setScanRadius(player, 11);
        player.damageBlock(origin, false);
        tick(2);
        // A scan radius of 11 also reaches the stone at x = 11.
        assertEquals(3, sentSince(seen).size());
        player.abortDamage(origin);
        sentSince(seen);

        listener.setMaxBlocks(player, 1);
        player.damageBlock(origin, false);
        tick(2);
        // A cap of one leaves a single crack.
        assertEquals(1, sentSince(seen).size());
    }
}
