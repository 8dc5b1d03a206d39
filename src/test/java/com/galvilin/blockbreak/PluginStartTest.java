/*
 * Checks a start with the default config: the default radius of 3000 bounds a removal, only the
 * broken block's type goes, and disabling the plug-in clears boss bars and running removals.
 */
package com.galvilin.blockbreak;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.bukkit.Material;
import org.junit.jupiter.api.Test;

class PluginStartTest extends ServerTest {

    @Test
    void loadsFromPluginYmlRemovesTheBrokenTypeAndHidesTheBarWhenDisabled() throws Exception {
        start(null);
        assertTrue(folder.resolve("plugins/GalvilinBlockBreak/config.yml").toFile().isFile());
        assertEquals(3000, plugin.getPluginConfig().getRadius());

        put(Material.STONE, 0, 64, 0);
        put(Material.STONE, 5, 60, -7);
        // (-2990, 2990) lies just inside the radius of 3000, while x = 3100 below lies outside it,
        // so that stone must survive.
        put(Material.STONE, -2990, 10, 2990);
        put(Material.STONE, 3100, 64, 0);
        put(Material.DIRT, 1, 64, 0);
        player.breakBlock(world.getBlockAt(0, 64, 0));
        finish();

        assertEquals(Material.AIR, type(5, 60, -7));
        assertEquals(Material.AIR, type(-2990, 10, 2990));
        assertEquals(Material.STONE, type(3100, 64, 0));
        assertEquals(Material.DIRT, type(1, 64, 0));

        // Breaking dirt starts a removal over the full default radius, far too many chunks to
        // finish in two ticks, so a bar is still showing when the plug-in is disabled.
        player.breakBlock(world.getBlockAt(1, 64, 0));
        tick(2);
        assertFalse(player.getBossBars().isEmpty());
        server.disablePlugin();
        assertTrue(player.getBossBars().isEmpty());
        assertFalse(plugin.getDestructionManager().hasActiveTasks());
    }
}
