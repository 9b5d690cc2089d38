/*
 * Holds one occupation attribute as Gson reads it from JSON keys matching the field names: a
 * type_id, an optional name, starting and maximum levels, and its rewards.
 */
package dev.fenlelor.lhmiracleroad.config.occupation;

import java.util.List;

import net.minecraft.network.chat.Component;

public class OccupationAttribute {
    String type_id;
    String name;
    int init_lv;
    int max_lv;
    List<PointsReward> pointsRewards;

    public OccupationAttribute() {

    }

    public String getType_id() {
        return type_id;
    }

    /**
     * A non-blank configured name is shown as given; otherwise the key is
     * "lhmiracleroad.gui.attribute.name." plus type_id, for example
     * "lhmiracleroad.gui.attribute.name.hp", with type_id passed as the second argument.
     */
    public Component displayName() {
        return name != null && !name.isBlank()
                ? Component.m_237113_(name)
                : Component.m_264568_("lhmiracleroad.gui.attribute.name." + type_id, type_id);
    }

    public int getInit_lv() {
        return init_lv;
    }

    public int getMax_lv() {
        return max_lv;
    }

    public List<PointsReward> getPointsRewards() {
        return pointsRewards;
    }
}
