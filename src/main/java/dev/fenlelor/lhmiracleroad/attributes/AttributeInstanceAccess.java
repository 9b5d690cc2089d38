package dev.fenlelor.lhmiracleroad.attributes;

/** Added to every AttributeInstance by AttributeInstanceMixin. */
public interface AttributeInstanceAccess {

    /**
     * The value the instance's modifiers make of the given start value, as if it were the base:
     * additions, then base multipliers, then total multipliers, kept in the attribute's range.
     */
    double lh_miracle_road$computeIncreasedValueForInitial(double initial);
}
