/*
 * Holds one reward of an occupation attribute, which Gson fills from JSON keys named like the
 * fields, such as mod_id and lv_promote. Fields have only getters, and keys absent from the JSON
 * leave them zero or null.
 */
package dev.fenlelor.lhmiracleroad.config.occupation;

public class PointsReward {
    String mod_id;
    String attribute_id;
    double value;
    int lv_promote;
    double lv_promote_value;
    String operation;
    double min;

    public PointsReward() {
    }

    public String getMod_id() {
        return mod_id;
    }

    public String getAttribute_id() {
        return attribute_id;
    }

    public double getValue() {
        return value;
    }

    public int getLv_promote() {
        return lv_promote;
    }

    public double getLv_promote_value() {
        return lv_promote_value;
    }

    public String getOperation() {
        return operation;
    }

    public double getMin() {
        return min;
    }
}
