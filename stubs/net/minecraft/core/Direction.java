// Stand-in for Minecraft's Direction.
package net.minecraft.core;

public enum Direction {
    DOWN(0, -1, 0), UP(0, 1, 0), NORTH(0, 0, -1), SOUTH(0, 0, 1), WEST(-1, 0, 0), EAST(1, 0, 0);

    private final int stepX, stepZ;
    final int stepY;

    Direction(int x, int y, int z) { stepX = x; stepY = y; stepZ = z; }

    public int m_122429_() { return stepX; }
    public int m_122431_() { return stepZ; }
}
