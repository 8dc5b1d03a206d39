// Stand-in for the server API: only the members that the plug-in and the host call.
package org.bukkit.event.block;

import org.bukkit.block.Block;
import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;

/** Fired when a player starts to damage a block. */
public class BlockDamageEvent extends Event implements Cancellable {

    private final Player player;
    private final Block block;
    private final boolean instaBreak;

    private boolean cancelled;

    public boolean isCancelled() { return cancelled; }
    public void setCancelled(boolean cancel) { this.cancelled = cancel; }

    public BlockDamageEvent(Player player, Block block, boolean instaBreak) {
        this.player = player;
        this.block = block;
        this.instaBreak = instaBreak;
    }

    public Player getPlayer() { return player; }
    public Block getBlock() { return block; }
    public boolean getInstaBreak() { return instaBreak; }
}
