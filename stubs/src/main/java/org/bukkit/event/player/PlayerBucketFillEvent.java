// Stand-in for the server API: only the members that the plug-in and the host call.
package org.bukkit.event.player;

import org.bukkit.block.Block;
import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;
import org.bukkit.inventory.ItemStack;

/** Fired when a player fills an empty bucket from a block. */
public class PlayerBucketFillEvent extends Event implements Cancellable {

    private final Player player;
    private final Block blockClicked;
    private final ItemStack itemStack;

    private boolean cancelled;

    public boolean isCancelled() { return cancelled; }
    public void setCancelled(boolean cancel) { this.cancelled = cancel; }

    public PlayerBucketFillEvent(Player player, Block blockClicked, ItemStack itemStack) {
        this.player = player;
        this.blockClicked = blockClicked;
        this.itemStack = itemStack;
    }

    public Player getPlayer() { return player; }
    public Block getBlockClicked() { return blockClicked; }
    /** The filled bucket. */
    public ItemStack getItemStack() { return itemStack; }
}
