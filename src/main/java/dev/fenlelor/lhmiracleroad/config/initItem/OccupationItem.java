/*
 * Holds one configured starting item entry: an item string, a quantity, a tag string and four
 * flags. The fields have only getters, so the no-argument constructor leaves them null, zero and
 * false unless something outside the class sets them.
 */
package dev.fenlelor.lhmiracleroad.config.initItem;

public class OccupationItem {
    String item;
    int quantity;
    String tag;
    boolean is_split;
    boolean is_wear;
    boolean is_deputy;
    boolean is_main_hand;

    public OccupationItem() {

    }

    public String getItem() {
        return item;
    }

    public int getQuantity() {
        return quantity;
    }

    public String getTag() {
        return tag;
    }

    public boolean isSplit() {
        return is_split;
    }

    public boolean isWear() {
        return is_wear;
    }

    public boolean isDeputy() {
        return is_deputy;
    }

    public boolean isMainHand() {
        return is_main_hand;
    }
}
