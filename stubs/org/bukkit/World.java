// Stand-in for a Bukkit world.
package org.bukkit;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.entity.Player;

public class World {

    private final List<Player> players = new ArrayList<>();

    public List<Player> getPlayers() {
        return players;
    }

    public void spawnParticle(Particle particle, Location at, int count, double offsetX, double offsetY,
            double offsetZ, double extra) {
        // Only prints count, particle and place, ignoring offsets and extra, unlike Bukkit.
        System.out.printf("%d %s at (%.2f, %.2f, %.2f)%n", count, particle, at.x(), at.y(), at.z());
    }

    public void playSound(Location at, Sound sound, float volume, float pitch) {
        System.out.printf("%s at (%.2f, %.2f, %.2f)%n", sound, at.x(), at.y(), at.z());
    }
}
