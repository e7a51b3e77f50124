// Stand-in for Bukkit's Location.
package org.bukkit;

import org.bukkit.util.Vector;

public record Location(World getWorld, double x, double y, double z, float yaw, float pitch) {

    /**
     * Returns a new Location, unlike Bukkit, whose add changes this one and returns it.
     */
    public Location add(double dx, double dy, double dz) {
        return new Location(getWorld, x + dx, y + dy, z + dz, yaw, pitch);
    }

    public Location add(Location other) {
        return add(other.x, other.y, other.z);
    }

    @Override
    public Location clone() {
        return this;
    }

    public Location multiply(double factor) {
        return new Location(getWorld, x * factor, y * factor, z * factor, yaw, pitch);
    }

    public double distance(Location other) {
        return toVector().subtract(other.toVector()).length();
    }

    public Vector toVector() {
        return new Vector(x, y, z);
    }

    // Yaw 0 looks along +z and 90 along -x; a positive pitch looks down.
    public Vector getDirection() {
        double yawRadians = Math.toRadians(yaw), horizontal = Math.cos(Math.toRadians(pitch));
        return new Vector(-Math.sin(yawRadians) * horizontal, -Math.sin(Math.toRadians(pitch)),
                Math.cos(yawRadians) * horizontal);
    }
}
