/*
 * Holds one occupation as Gson fills it from JSON. The getters return the stored objects
 * themselves, so the attribute list a caller gets is the one this occupation keeps.
 */
package dev.fenlelor.lhmiracleroad.config.occupation;

import java.util.List;

/**
 * One occupation as read by Gson: its id, display name and attribute types. The attribute list
 * must stay mutable, because loading drops rewards of absent mods from it.
 */
public class Occupation {
    String id;
    String name;
    List<OccupationAttribute> occupationAttributes;

    /**
     * Gson uses this no-argument constructor when it builds an occupation; the fields stay null
     * until it sets them.
     */
    public Occupation() {

    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public List<OccupationAttribute> getOccupationAttributes() {
        return occupationAttributes;
    }
}
