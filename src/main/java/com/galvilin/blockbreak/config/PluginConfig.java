/*
 * Reads every setting once, in the constructor, from the plugin's loaded configuration into final
 * fields. A built-in default is used whenever a key is absent. Because of this, edits to the file
 * take effect only when a new instance is built. Player names are lowercased both when stored and
 * when looked up, so they match regardless of case, while world names must match exactly. The two
 * format methods fill placeholder tokens in templates with numbers formatted by String.format.
 */
package com.galvilin.blockbreak.config;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.bukkit.boss.BarColor;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * Centralized configuration management for GalvilinBlockBreak.
 * All configurable values are loaded from config.yml.
 */
public class PluginConfig {
    
    /**
     * Used only to reach the logger when the configured boss bar color cannot be parsed; the
     * constructor reads settings through its parameter instead.
     */
    private final JavaPlugin plugin;
    
    // Player settings
    private final boolean usePermission;
    /**
     * Holds lowercased names only, because isPlayerAllowed lowercases its argument before the
     * lookup; "Steve" in the config therefore matches a player named "steve".
     */
    private final Set<String> allowedPlayers;
    
    // Destruction settings
    private final int radius;
    private final boolean matchBlockType;
    private final int defaultDropRadius;
    /**
     * Stored and returned as read; -1 is the fallback when the key is missing.
     */
    private final int defaultMaxDrops;
    
    // Performance settings
    private final int chunksPerTick;
    private final int blocksPerChunkTick;
    private final int tickDelay;
    private final boolean loadedChunksOnly;
    private final int maxMsPerTick;
    
    // Cooldown settings
    private final int cooldownSeconds;
    private final boolean allowDuringDestruction;
    
    // Feedback settings
    private final boolean actionBarEnabled;
    private final String actionBarFormat;
    private final boolean bossBarEnabled;
    /**
     * Resolved once at load time through parseBarColor, so an invalid name in the config already
     * yields RED here.
     */
    private final BarColor bossBarColor;
    private final String bossBarFormat;
    private final String bossBarInitFormat;
    private final boolean consoleLogEnabled;
    private final int consoleLogInterval;
    
    // Sound settings
    private final boolean startSoundEnabled;
    private final boolean endSoundEnabled;
    
    // Safety settings
    private final Set<String> blacklistedWorlds;
    private final boolean requireConfirmation;
    
    // Messages
    private final String messageStart;
    private final String messageComplete;
    private final String messageCompleteDetails;
    private final String messageWorldBlacklisted;
    private final String messageAlreadyInProgress;
    private final String messageCooldownActive;
    private final String messageConfirmWarning;
    private final String messageConfirmPrompt;
    
    public PluginConfig(JavaPlugin plugin) {
        this.plugin = plugin;
        FileConfiguration config = plugin.getConfig();
        
        // Player settings
        this.usePermission = config.getBoolean("player.use-permission", true);
        // An absent key yields an empty list, which leaves the set empty, so only permission
        // holders pass the allowed-player check.
        List<String> playerList = config.getStringList("player.allowed-players");
        this.allowedPlayers = new HashSet<>();
        for (String player : playerList) {
            // Lowercasing here pairs with the lowercased lookup in isPlayerAllowed; a name stored
            // without it could never match.
            allowedPlayers.add(player.toLowerCase());
        }
        
        // Destruction settings
        this.radius = config.getInt("destruction.radius", 3000);
        this.matchBlockType = config.getBoolean("destruction.match-block-type", true);
        this.defaultDropRadius = config.getInt("destruction.default-drop-radius", 50);
        this.defaultMaxDrops = config.getInt("destruction.default-max-drops", -1);
        
        // Performance settings
        this.chunksPerTick = config.getInt("performance.chunks-per-tick", 200);
        this.blocksPerChunkTick = config.getInt("performance.blocks-per-chunk-tick", 3000);
        this.tickDelay = config.getInt("performance.tick-delay", 1);
        this.loadedChunksOnly = config.getBoolean("performance.loaded-chunks-only", false);
        this.maxMsPerTick = config.getInt("performance.max-ms-per-tick", 15);
        
        // Cooldown settings
        this.cooldownSeconds = config.getInt("cooldown.seconds", 30);
        this.allowDuringDestruction = config.getBoolean("cooldown.allow-during-destruction", false);
        
        // Feedback settings
        this.actionBarEnabled = config.getBoolean("feedback.action-bar.enabled", true);
        // The default applies only when the key is missing; an empty string is kept, and the
        // listeners skip sending any template that is empty, so "" silences a message.
        this.actionBarFormat = config.getString("feedback.action-bar.format", 
                "☠ Removing {block}: {percent}% | {count} removed");
        this.bossBarEnabled = config.getBoolean("feedback.boss-bar.enabled", true);
        // A missing key passes "RED" to the parser, so the warning in parseBarColor appears only
        // for a value actually written in the config.
        this.bossBarColor = parseBarColor(config.getString("feedback.boss-bar.color", "RED"));
        this.bossBarFormat = config.getString("feedback.boss-bar.format", 
                "Removing {block}: {percent}% ({processed}/{total} chunks)");
        this.bossBarInitFormat = config.getString("feedback.boss-bar.init-format", 
                "Initializing removal of {block}...");
        this.consoleLogEnabled = config.getBoolean("feedback.console-log", true);
        this.consoleLogInterval = config.getInt("feedback.console-log-interval", 50);
        
        // Sound settings
        this.startSoundEnabled = config.getBoolean("sounds.start-sound", true);
        this.endSoundEnabled = config.getBoolean("sounds.end-sound", true);
        
        // Safety settings
        List<String> worldList = config.getStringList("safety.blacklisted-worlds");
        // Copied as written, without case folding, so isWorldBlacklisted needs the exact world
        // name: "World" does not block "world".
        this.blacklistedWorlds = new HashSet<>(worldList);
        this.requireConfirmation = config.getBoolean("safety.require-confirmation", false);
        
        // Messages
        this.messageStart = config.getString("messages.start", "☠ REMOVING ALL {block} ☠");
        this.messageComplete = config.getString("messages.complete", "✓ Removal complete!");
        this.messageCompleteDetails = config.getString("messages.complete-details", 
                "Removed {count} {block} in {seconds} seconds");
        this.messageWorldBlacklisted = config.getString("messages.world-blacklisted", 
                "World destruction is disabled in this world!");
        this.messageAlreadyInProgress = config.getString("messages.already-in-progress", 
                "Destruction already in progress! {percent}% complete");
        this.messageCooldownActive = config.getString("messages.cooldown-active", 
                "Cooldown active! Wait {seconds} seconds.");
        this.messageConfirmWarning = config.getString("messages.confirm-warning", 
                "⚠ WARNING: This will destroy ALL blocks in this world!");
        this.messageConfirmPrompt = config.getString("messages.confirm-prompt", 
                "Break another block within 5 seconds to confirm.");
    }
    
    /**
     * Uppercases before the enum lookup, so "blue" resolves to BLUE; an unknown name such as
     * "teal" makes valueOf throw IllegalArgumentException, which is logged as a warning and
     * replaced with RED.
     */
    private BarColor parseBarColor(String colorName) {
        try {
            return BarColor.valueOf(colorName.toUpperCase());
        } catch (IllegalArgumentException e) {
            plugin.getLogger().warning("Invalid boss bar color: " + colorName + ", defaulting to RED");
            return BarColor.RED;
        }
    }
    
    // Getters
    public boolean isUsePermission() { return usePermission; }
    /**
     * Returns the field itself rather than a copy, so a caller that adds or removes names changes
     * later isPlayerAllowed results.
     */
    public Set<String> getAllowedPlayers() { return allowedPlayers; }
    /**
     * Case-insensitive because both sides are lowercased: a stored "alex" matches "Alex" or
     * "ALEX".
     */
    public boolean isPlayerAllowed(String playerName) { 
        return allowedPlayers.contains(playerName.toLowerCase()); 
    }
    
    public int getRadius() { return radius; }
    public boolean isMatchBlockType() { return matchBlockType; }
    public int getDefaultDropRadius() { return defaultDropRadius; }
    public int getDefaultMaxDrops() { return defaultMaxDrops; }
    
    public int getChunksPerTick() { return chunksPerTick; }
    public int getBlocksPerChunkTick() { return blocksPerChunkTick; }
    public int getTickDelay() { return tickDelay; }
    public boolean isLoadedChunksOnly() { return loadedChunksOnly; }
    public int getMaxMsPerTick() { return maxMsPerTick; }
    
    public int getCooldownSeconds() { return cooldownSeconds; }
    /**
     * The 1000L literal makes the multiplication happen in long; the default 30 seconds gives
     * 30000.
     */
    public long getCooldownMillis() { return cooldownSeconds * 1000L; }
    public boolean isAllowDuringDestruction() { return allowDuringDestruction; }
    
    public boolean isActionBarEnabled() { return actionBarEnabled; }
    public boolean isBossBarEnabled() { return bossBarEnabled; }
    public BarColor getBossBarColor() { return bossBarColor; }
    public String getBossBarFormat() { return bossBarFormat; }
    public String getBossBarInitFormat() { return bossBarInitFormat; }
    public String getActionBarFormat() { return actionBarFormat; }
    public boolean isConsoleLogEnabled() { return consoleLogEnabled; }
    public int getConsoleLogInterval() { return consoleLogInterval; }
    
    public boolean isStartSoundEnabled() { return startSoundEnabled; }
    public boolean isEndSoundEnabled() { return endSoundEnabled; }
    
    public Set<String> getBlacklistedWorlds() { return blacklistedWorlds; }
    /**
     * Exact, case-sensitive membership test against the names copied from the config list.
     */
    public boolean isWorldBlacklisted(String worldName) { 
        return blacklistedWorlds.contains(worldName); 
    }
    public boolean isRequireConfirmation() { return requireConfirmation; }
    
    // Message getters
    public String getMessageStart() { return messageStart; }
    public String getMessageComplete() { return messageComplete; }
    public String getMessageCompleteDetails() { return messageCompleteDetails; }
    public String getMessageWorldBlacklisted() { return messageWorldBlacklisted; }
    public String getMessageAlreadyInProgress() { return messageAlreadyInProgress; }
    public String getMessageCooldownActive() { return messageCooldownActive; }
    public String getMessageConfirmWarning() { return messageConfirmWarning; }
    public String getMessageConfirmPrompt() { return messageConfirmPrompt; }
    
    /**
     * Format a message with common placeholders.
     */
    public String formatMessage(String message, String block, long count, double percent, double seconds) {
        // Replaces each token wherever it occurs; a token missing from the template is simply not
        // used, and any other braces stay as literal text. Example: count 1234567 becomes
        // "1,234,567" under a locale that groups with commas, percent 42.26 becomes "42.3", and
        // seconds 3.14159 becomes "3.14". The percent value is printed as given and is not
        // multiplied by 100, so callers pass 0 to 100, not a fraction.
        return message
                .replace("{block}", block)
                .replace("{count}", String.format("%,d", count))
                .replace("{percent}", String.format("%.1f", percent))
                .replace("{seconds}", String.format("%.2f", seconds));
    }
    
    /**
     * Format progress for action bar / boss bar.
     */
    public String formatProgress(String format, String block, long count, double percent, 
                                  int processed, int total) {
        // Same token handling as formatMessage, with {processed} and {total} printed as plain
        // integers without grouping. Example: processed 1500 and total 4000 give "1500/4000", and
        // percent 37.5 gives "37.5".
        return format
                .replace("{block}", block)
                .replace("{count}", String.format("%,d", count))
                .replace("{percent}", String.format("%.1f", percent))
                .replace("{processed}", String.valueOf(processed))
                .replace("{total}", String.valueOf(total));
    }
}
