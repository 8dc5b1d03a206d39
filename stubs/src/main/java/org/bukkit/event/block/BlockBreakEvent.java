// Stand-in for the server API: only the members that the plug-in and the host call.
package org.bukkit.event.block;

import org.bukkit.block.Block;
import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;

/** Fired before a player's break turns the block to AIR; cancelling it keeps the block. */
public class BlockBreakEvent extends Event implements Cancellable {

    private final Block block;
    private final Player player;

    private boolean cancelled;

    public boolean isCancelled() { return cancelled; }
    public void setCancelled(boolean cancel) { this.cancelled = cancel; }

    public BlockBreakEvent(Block block, Player player) {
        this.block = block;
        this.player = player;
    }

    public Player getPlayer() { return player; }
    public Block getBlock() { return block; }
}
