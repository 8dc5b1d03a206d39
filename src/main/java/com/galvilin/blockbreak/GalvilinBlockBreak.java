/*
 * Bootstraps the plug-in: onEnable writes the default config file, builds the shared PluginConfig
 * and DestructionManager, then registers the event listeners, which reach both objects through the
 * getters below. onDisable hands shutdown to the manager. Listeners and tests read settings and
 * running removals only through this instance, so these two objects are the state shared across
 * the plug-in.
 */
package com.galvilin.blockbreak;

import com.galvilin.blockbreak.config.PluginConfig;
import com.galvilin.blockbreak.listeners.BlockBreakListener;
import com.galvilin.blockbreak.listeners.BlockCrackListener;
import com.galvilin.blockbreak.listeners.BucketListener;
import com.galvilin.blockbreak.listeners.EnderEyeListener;
import com.galvilin.blockbreak.listeners.ExplosionListener;
import com.galvilin.blockbreak.listeners.MobKillListener;
import com.galvilin.blockbreak.listeners.PlayerProtectionListener;
import com.galvilin.blockbreak.queue.DestructionManager;

import org.bukkit.event.Listener;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * The plug-in's start: the server builds it from plugin.yml and calls onEnable and onDisable.
 */
public class GalvilinBlockBreak extends JavaPlugin {

    private PluginConfig pluginConfig;
    private DestructionManager destructionManager;

    @Override
    public void onEnable() {
        // Must run before PluginConfig is built so that a config.yml exists on disk;
        // PluginStartTest checks for that file after a start with no config given.
        saveDefaultConfig();
        this.pluginConfig = new PluginConfig(this);
        this.destructionManager = new DestructionManager(this);

        PluginManager pluginManager = getServer().getPluginManager();
        // Listeners are created only after both fields are set, so any listener given this
        // instance finds them filled when it reads them through the getters.
        for (Listener listener : new Listener[] {
                new BlockBreakListener(this), new BucketListener(this), new ExplosionListener(this),
                new MobKillListener(this), new PlayerProtectionListener(this),
                new EnderEyeListener(), new BlockCrackListener(this)}) {
            pluginManager.registerEvents(listener, this);
        }
    }

    @Override
    public void onDisable() {
        // Running removals stop and hide their boss bars.
        destructionManager.cancelAll();
    }

    public PluginConfig getPluginConfig() { return pluginConfig; }
    public DestructionManager getDestructionManager() { return destructionManager; }
}
