// Stand-in for Minecraft's net.minecraft.world.scores.Scoreboard.
package net.minecraft.world.scores;

import java.util.HashMap;
import java.util.Map;

// Teams only: members are scoreboard names (a player's name, another entity's UUID).
public class Scoreboard {
    private final Map<String, PlayerTeam> teams = new HashMap<>(), byMember = new HashMap<>();

    /**
     * A name already in use gives back the existing team; Minecraft's addPlayerTeam throws.
     */
    public PlayerTeam m_83492_(String name) { return teams.computeIfAbsent(name, n -> new PlayerTeam()); }
    public boolean m_6546_(String member, PlayerTeam team) { byMember.put(member, team); return true; }
    public PlayerTeam m_83500_(String member) { return byMember.get(member); }
}
