/*
 * Bukkit plugin that shows heart particles between two players who are both sneaking near each
 * other. A sneak-start event opens one repeating scheduler task per player, kept in a map keyed by
 * UUID, and a sneak-stop, a quit or plugin disable cancels it. On each run the task looks for
 * another sneaking player with the same permission within range. If facing is required, it also
 * checks that both look at each other, then spawns hearts at their midpoint and sometimes plays a
 * sound.
 */
package com.normezo.lovesneak;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.bukkit.Location;
import org.bukkit.Particle;
import org.bukkit.Sound;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerToggleSneakEvent;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitTask;
import org.bukkit.util.Vector;

public class LoveSneak extends JavaPlugin implements Listener {

    public static final String PERMISSION = "lovesneak.use";

    private double loveRange;
    private long heartInterval;
    private boolean requireFacing;
    private double facingAngleTolerance;
    private double soundChance;

    /**
     * Holds at most one task per player UUID. The event handler and the scheduler tasks both run
     * on the server's main thread, because runTaskTimer is synchronous.
     */
    private final Map<UUID, BukkitTask> activeLoveTasks = new HashMap<>();

    @Override
    public void onEnable() {
        // Writes the bundled config only when no file exists, so loadSettings always has a file to
        // read.
        saveDefaultConfig();
        loadSettings();
        getServer().getPluginManager().registerEvents(this, this);
        // Runs after loadSettings because the banner logs the loaded range and facing setting.
        printBanner();
    }

    @Override
    public void onDisable() {
        for (BukkitTask task : activeLoveTasks.values()) {
            task.cancel();
        }
        activeLoveTasks.clear();
        getLogger().info("Acme-LoveSneak wylaczony. Serduszka zgasly... na razie.");
    }

    private void loadSettings() {
        // Re-reads the file from disk; each getter falls back to its default when the key is
        // absent.
        reloadConfig();
        loveRange = getConfig().getDouble("love-range", 1.5);
        // Measured in server ticks, so the default 10 is half a second at 20 ticks per second.
        heartInterval = getConfig().getLong("heart-interval", 10L);
        requireFacing = getConfig().getBoolean("require-facing-each-other", true);
        facingAngleTolerance = getConfig().getDouble("facing-angle-tolerance", 60.0);
        // Probability per heart spawn, compared against Math.random(); 0.15 plays the sound on
        // roughly 15% of spawns.
        soundChance = getConfig().getDouble("sound-chance", 0.15);
    }

    private void printBanner() {
        String[] banner = {
                "",
                "  \u2588\u2591\u2591\u2591\u2591\u2591\u2591    \u2591\u2588\u2588\u2588\u2588\u2588\u2591    \u2588\u2591\u2591\u2591\u2591\u2591\u2588    \u2588\u2588\u2588\u2588\u2588\u2588\u2588 ",
                "  \u2588\u2591\u2591\u2591\u2591\u2591\u2591    \u2588\u2588\u2591\u2591\u2591\u2588\u2588    \u2588\u2591\u2591\u2591\u2591\u2591\u2588    \u2588\u2591\u2591\u2591\u2591\u2591\u2591 ",
                "  \u2588\u2591\u2591\u2591\u2591\u2591\u2591    \u2588\u2591\u2591\u2591\u2591\u2591\u2588    \u2591\u2588\u2591\u2591\u2591\u2588\u2591    \u2588\u2591\u2591\u2591\u2591\u2591\u2591 ",
                "  \u2588\u2591\u2591\u2591\u2591\u2591\u2591    \u2588\u2591\u2591\u2591\u2591\u2591\u2588    \u2591\u2588\u2591\u2591\u2591\u2588\u2591    \u2588\u2588\u2588\u2588\u2588\u2591\u2591 ",
                "  \u2588\u2591\u2591\u2591\u2591\u2591\u2591    \u2588\u2591\u2591\u2591\u2591\u2591\u2588    \u2591\u2591\u2588\u2591\u2588\u2591\u2591    \u2588\u2591\u2591\u2591\u2591\u2591\u2591 ",
                "  \u2588\u2591\u2591\u2591\u2591\u2591\u2591    \u2588\u2588\u2591\u2591\u2591\u2588\u2588    \u2591\u2591\u2588\u2591\u2588\u2591\u2591    \u2588\u2591\u2591\u2591\u2591\u2591\u2591 ",
                "  \u2588\u2588\u2588\u2588\u2588\u2588\u2588    \u2591\u2588\u2588\u2588\u2588\u2588\u2591    \u2591\u2591\u2591\u2588\u2591\u2591\u2591    \u2588\u2588\u2588\u2588\u2588\u2588\u2588 ",
                "",
                "        Acme-LoveSneak v1.1.0",
                "     kucaj. podejdz. zakochaj sie.",
                ""
        };

        for (String line : banner) {
            getLogger().info(line);
        }
        getLogger().info("Zasieg milosci: " + loveRange + " bloku(ow)");
        getLogger().info("Wymagane patrzenie na siebie: " + (requireFacing ? "TAK" : "NIE"));
        getLogger().info("Permission node: " + PERMISSION);
        getLogger().info("========================================");
    }

    @EventHandler
    public void onSneakToggle(PlayerToggleSneakEvent event) {
        Player player = event.getPlayer();

        // A player without the permission neither starts nor stops a task here; a running task
        // still stops itself once it sees the player is no longer sneaking.
        if (!player.hasPermission(PERMISSION)) {
            return;
        }

        if (!event.isSneaking()) {
            stopLoveTask(player.getUniqueId());
            return;
        }

        startLoveTask(player);
    }

    private void startLoveTask(Player player) {
        UUID uuid = player.getUniqueId();
        // Repeated sneak events for the same player are ignored while a task exists.
        if (activeLoveTasks.containsKey(uuid)) {
            return;
        }

        // A delay of 0 runs the first check at once, then every heartInterval ticks.
        BukkitTask task = getServer().getScheduler().runTaskTimer(this, () -> {
            // Also catches quits and sneak changes that never reached the handler.
            if (!player.isOnline() || !player.isSneaking()) {
                stopLoveTask(uuid);
                return;
            }

            Player nearbyLover = findNearbySneakingPlayer(player);
            if (nearbyLover != null) {
                // Each sneaking player runs their own task, so a facing pair can get hearts from
                // both tasks.
                if (!requireFacing || arePlayersFacingEachOther(player, nearbyLover)) {
                    spawnHearts(player, nearbyLover);
                }
            }
        }, 0L, heartInterval);

        activeLoveTasks.put(uuid, task);
    }

    private void stopLoveTask(UUID uuid) {
        BukkitTask task = activeLoveTasks.remove(uuid);
        if (task != null) {
            task.cancel();
        }
    }

    private Player findNearbySneakingPlayer(Player player) {
        // Returns the first match in the world's player list, not the nearest one.
        for (Player other : player.getWorld().getPlayers()) {
            if (other.equals(player)) continue;
            if (!other.isSneaking()) continue;
            if (!other.hasPermission(PERMISSION)) continue;

            // 3D distance between feet; two players 1 block apart on flat ground give 1.0, which
            // is within the default 1.5.
            double distance = other.getLocation().distance(player.getLocation());
            if (distance <= loveRange) {
                return other;
            }
        }
        return null;
    }

    // Both players' look directions must point at each other within the configured angle
    private boolean arePlayersFacingEachOther(Player p1, Player p2) {
        Vector p1ToP2 = p2.getLocation().toVector().subtract(p1.getLocation().toVector()).normalize();
        Vector p2ToP1 = p1ToP2.clone().multiply(-1);

        Vector p1Direction = p1.getLocation().getDirection().normalize();
        Vector p2Direction = p2.getLocation().getDirection().normalize();

        // Vector.angle gives radians from 0 to pi. Looking straight at the other player gives 0°,
        // and looking sideways gives 90°, which fails the default 60° tolerance.
        double angle1 = Math.toDegrees(p1Direction.angle(p1ToP2));
        double angle2 = Math.toDegrees(p2Direction.angle(p2ToP1));

        return angle1 <= facingAngleTolerance && angle2 <= facingAngleTolerance;
    }

    private void spawnHearts(Player p1, Player p2) {
        Location loc1 = p1.getLocation().add(0, 1.2, 0);
        Location loc2 = p2.getLocation().add(0, 1.2, 0);

        // loc1 is cloned because Location.add changes its receiver. Halving the sum gives the
        // midpoint, for example x values 0 and 2 give 1.
        Location midPoint = loc1.clone().add(loc2).multiply(0.5);

        // Spawns three particles spread up to 0.3 blocks on each axis with zero speed.
        p1.getWorld().spawnParticle(Particle.HEART, midPoint, 3, 0.3, 0.3, 0.3, 0.0);

        if (Math.random() < soundChance) {
            p1.getWorld().playSound(midPoint, Sound.ENTITY_VILLAGER_YES, 0.5f, 1.4f);
        }
    }
}
