// Stand-in for Minecraft's GoalSelector.
package net.minecraft.world.entity.ai.goal;

import java.util.Map;
import java.util.TreeMap;

public class GoalSelector {
    public final Map<Integer, Goal> goals = new TreeMap<>();

    /**
     * A goal with the same priority replaces the earlier goal, where Minecraft keeps both.
     */
    public void m_25352_(int priority, Goal goal) { goals.put(priority, goal); }
}
