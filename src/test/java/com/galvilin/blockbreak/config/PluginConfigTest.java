/*
 * Checks that PluginConfig reads values from config.yml, falls back to defaults for keys left out,
 * and fills placeholders in message templates.
 */
package com.galvilin.blockbreak.config;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.bukkit.boss.BarColor;
import org.junit.jupiter.api.Test;

import com.galvilin.blockbreak.ServerTest;

class PluginConfigTest extends ServerTest {

    @Test
    void valuesComeFromConfigYmlAndMissingKeysTakeTheDefaults() throws Exception {
        start("destruction:\n  radius: 7\nplayer:\n  allowed-players: [Alex]\n"
                + "safety:\n  blacklisted-worlds: [Nether]\nfeedback:\n  boss-bar:\n    color: green\n");
        PluginConfig config = plugin.getPluginConfig();
        assertEquals(7, config.getRadius());
        // Player names match regardless of case, unlike world names in the two checks after it.
        assertTrue(config.isPlayerAllowed("aLEX"));
        assertTrue(config.isWorldBlacklisted("Nether"));
        assertFalse(config.isWorldBlacklisted("nether"));
        assertEquals(BarColor.GREEN, config.getBossBarColor());
        // These four keys were not in the written config, so the values seen are the defaults.
        assertTrue(config.isUsePermission());
        assertEquals(200, config.getChunksPerTick());
        assertEquals(30_000, config.getCooldownMillis());
        assertEquals("☠ REMOVING ALL {block} ☠", config.getMessageStart());
    }

    @Test
    void formatMessageAndFormatProgressFillTheirPlaceholders() throws Exception {
        start(null);
        PluginConfig config = plugin.getPluginConfig();
        // Counts get thousands separators, percentages one decimal (42.46 becomes 42.5) and
        // seconds two decimals (1.5 becomes 1.50).
        assertEquals("STONE 1,234,567 42.5 1.50",
                config.formatMessage("{block} {count} {percent} {seconds}", "STONE", 1_234_567, 42.46, 1.5));
        // An integer percent of 7 still prints as 7.0.
        assertEquals("STONE 1,500 7.0 1500/2000",
                config.formatProgress("{block} {count} {percent} {processed}/{total}", "STONE", 1500, 7, 1500, 2000));
    }
}
