/*
 * Pairs an occupation id with its list of configured starting items; both fields have only getters
 * and start null.
 */
package dev.fenlelor.lhmiracleroad.config.initItem;

import java.util.List;

public class OccupationInitItem {
    String occupation_id;
    List<OccupationItem> occupationItems;

    public OccupationInitItem() {

    }

    public String getOccupation_id() {
        return occupation_id;
    }

    public List<OccupationItem> getOccupationItems() {
        return occupationItems;
    }
}
