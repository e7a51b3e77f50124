// Stand-in for Bukkit's Vector.
package org.bukkit.util;

public record Vector(double x, double y, double z) {

    /**
     * Returns a new Vector, while Bukkit's subtract, multiply and normalize change this one.
     */
    public Vector subtract(Vector other) {
        return new Vector(x - other.x, y - other.y, z - other.z);
    }

    public Vector multiply(double factor) {
        return new Vector(x * factor, y * factor, z * factor);
    }

    public Vector normalize() {
        return multiply(1 / length());
    }

    @Override
    public Vector clone() {
        return this;
    }

    // The cosine is clamped against rounding.
    public double angle(Vector other) {
        double cosine = (x * other.x + y * other.y + z * other.z) / (length() * other.length());
        return Math.acos(Math.max(-1, Math.min(1, cosine)));
    }

    public double length() {
        return Math.sqrt(x * x + y * y + z * z);
    }
}
