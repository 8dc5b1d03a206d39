// Stand-in for the server API: a player, who keeps what it is sent and acts as a player does.
package standin;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import net.kyori.adventure.bossbar.BossBar;
import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.TextComponent;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Sound;
import org.bukkit.block.Block;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Player;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockDamageAbortEvent;
import org.bukkit.event.block.BlockDamageEvent;
import org.bukkit.event.player.PlayerBucketFillEvent;
import org.bukkit.inventory.ItemStack;

public class StandinPlayer extends StandinMob implements Player {

    /** One sendBlockDamage call. */
    public record BlockDamage(Location location, float progress, int sourceId) {}

    private final String name;
    private final Set<String> permissions;
    private boolean online = true;
    private final List<String> messages = new ArrayList<>();
    private final List<String> actionBars = new ArrayList<>();
    private final Set<BossBar> bossBars = new LinkedHashSet<>();
    private final List<Sound> sounds = new ArrayList<>();
    private final List<BlockDamage> blockDamage = new ArrayList<>();

    StandinPlayer(StandinWorld world, Location location, String name, Set<String> permissions) {
        super(world, location, EntityType.PLAYER);
        this.name = name;
        this.permissions = permissions;
    }

    public String getName() { return name; }
    /**
     * Only names in the given set count; Bukkit also grants permissions by default or to
     * operators.
     */
    public boolean hasPermission(String permission) { return permissions.contains(permission); }
    public boolean isOnline() { return online; }

    public List<String> getMessages() { return messages; }
    public List<String> getActionBars() { return actionBars; }
    /** The boss bars shown now. */
    public Set<BossBar> getBossBars() { return bossBars; }
    public List<Sound> getSounds() { return sounds; }
    public List<BlockDamage> getBlockDamage() { return blockDamage; }

    /**
     * Only the sound is recorded; location, volume and pitch are dropped, whereas Bukkit plays it
     * at that location.
     */
    public void playSound(Location location, Sound sound, float volume, float pitch) {
        sounds.add(sound);
    }

    public void sendBlockDamage(Location location, float progress, int sourceId) {
        blockDamage.add(new BlockDamage(location, progress, sourceId));
    }

    public void sendMessage(Component message) {
        messages.add(plain(message));
    }

    public void sendActionBar(Component message) {
        actionBars.add(plain(message));
    }

    public void showBossBar(BossBar bar) {
        bossBars.add(bar);
    }

    public void hideBossBar(BossBar bar) {
        bossBars.remove(bar);
    }

    private static String plain(Component component) {
        StringBuilder text = new StringBuilder(component instanceof TextComponent part ? part.content() : "");
        component.children().forEach(child -> text.append(plain(child)));
        return text.toString();
    }

    /** Fires BlockBreakEvent; unless it is cancelled, the block becomes AIR. */
    public void breakBlock(Block block) {
        BlockBreakEvent event = new BlockBreakEvent(block, this);
        world.callEvent(event);
        if (!event.isCancelled()) {
            // The block goes with no drop, unlike a survival break in Bukkit, which drops its
            // items.
            block.setType(Material.AIR, true);
        }
    }

    /** Fills an empty bucket from the block, where a filled bucket of its type exists. */
    public void fillBucket(Block block) {
        ItemStack bucket;
        try {
            bucket = new ItemStack(Material.valueOf(block.getType().name() + "_BUCKET"));
        } catch (IllegalArgumentException e) {
            return;
        }
        PlayerBucketFillEvent event = new PlayerBucketFillEvent(this, block, bucket);
        world.callEvent(event);
        if (!event.isCancelled()) {
            block.setType(Material.AIR, true);
        }
    }

    /** Starts to damage the block; instaBreak when the player's tool breaks it at once. */
    public void damageBlock(Block block, boolean instaBreak) {
        world.callEvent(new BlockDamageEvent(this, block, instaBreak));
    }

    public void abortDamage(Block block) {
        world.callEvent(new BlockDamageAbortEvent(this, block));
    }

    public void attack(StandinMob target, double damage) {
        target.damage(damage, this);
    }

    public void throwEnderEye() {
        Location at = getLocation();
        world.spawn(EntityType.ENDER_SIGNAL, at.getBlockX(), at.getBlockY(), at.getBlockZ());
    }

    /** The player goes to the same place in another world. */
    public void changeWorld(StandinWorld to) {
        // No teleport or world-change event fires, unlike Bukkit.
        world.removeEntity(this);
        this.world = to;
        this.location = new Location(to, location.getBlockX(), location.getBlockY(), location.getBlockZ());
        to.addEntity(this);
    }

    /** The player leaves the server and so its world. */
    public void quit() {
        // No quit event fires here, unlike Bukkit.
        this.online = false;
        world.removeEntity(this);
    }
}
