// Stand-in for a Bukkit player.
package org.bukkit.entity;

import java.util.Set;
import java.util.UUID;

import org.bukkit.Location;
import org.bukkit.World;

public class Player {

    private final UUID uniqueId = UUID.randomUUID();
    private final Set<String> permissions;
    public Location location;
    public boolean sneaking;
    public boolean online = true;

    public Player(Location location, String... permissions) {
        this.location = location;
        this.permissions = Set.of(permissions);
        getWorld().getPlayers().add(this);
    }

    public UUID getUniqueId() {
        return uniqueId;
    }

    public boolean hasPermission(String permission) {
        return permissions.contains(permission);
    }

    public boolean isOnline() {
        return online;
    }

    public boolean isSneaking() {
        return sneaking;
    }

    public World getWorld() {
        return location.getWorld();
    }

    /**
     * Returns the stored Location itself, where Bukkit hands out a fresh copy.
     */
    public Location getLocation() {
        return location;
    }
}
