package com.galvilin.blockbreak;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.entity.EntityType;
import org.junit.jupiter.api.io.TempDir;

import standin.StandinPlayer;
import standin.StandinServer;
import standin.StandinWorld;

/** Starts the stand-in server with one world and one permitted player, as each test needs. */
public abstract class ServerTest {

    /** A radius of 40 around (0, 0) spans 36 chunks, few enough to finish in one tick. */
    protected static final String RADIUS = "destruction:\n  radius: 40\n";

    @TempDir
    protected Path folder;
    protected StandinServer server;
    protected StandinWorld world;
    protected StandinPlayer player;
    protected GalvilinBlockBreak plugin;

    /** Loads the plug-in; config, when given, is written to its config.yml first. */
    protected void start(String config) throws Exception {
        server = new StandinServer(folder.toFile());
        world = server.createWorld("world");
        player = world.addPlayer("Steve", 0, 65, 0, "galvilin.blockbreak");
        if (config != null) {
            File file = folder.resolve("plugins/GalvilinBlockBreak/config.yml").toFile();
            file.getParentFile().mkdirs();
            Files.writeString(file.toPath(), config);
        }
        plugin = (GalvilinBlockBreak) server.loadPlugin();
    }

    protected Block put(Material type, int x, int y, int z) {
        Block block = world.getBlockAt(x, y, z);
        block.setType(type, false);
        return block;
    }

    protected Material type(int x, int y, int z) {
        return world.getBlockAt(x, y, z).getType();
    }

    protected long count(EntityType type) {
        return world.getEntities().stream().filter(entity -> entity.getType() == type).count();
    }

    protected void tick(int ticks) {
        for (int i = 0; i < ticks; i++) {
            server.getScheduler().tick();
        }
    }

    /** Ticks until no removal is running, failing after a bound. */
    protected void finish() {
        for (int i = 0; i < 10_000 && plugin.getDestructionManager().hasActiveTasks(); i++) {
            server.getScheduler().tick();
        }
        if (plugin.getDestructionManager().hasActiveTasks()) {
            throw new AssertionError("removal did not finish");
        }
    }
}
