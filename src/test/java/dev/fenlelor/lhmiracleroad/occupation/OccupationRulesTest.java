/*
 * Checks the occupation upgrade rules through LHMiracleRoadTool and PlayerAttributeTool, using
 * plain attribute objects as starting states. The player helper sets up each state, and the tests
 * then read only the numbers and booleans the tools return. Rewards are summed level by level
 * across tiers, and a soul price is the formula evaluated at a level. An upgrade is judged first
 * on points, then on souls, and then on the occupation and per-attribute level caps.
 */
package dev.fenlelor.lhmiracleroad.occupation;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.fenlelor.lhmiracleroad.capability.PlayerOccupationAttribute;
import dev.fenlelor.lhmiracleroad.tool.LHMiracleRoadTool;
import dev.fenlelor.lhmiracleroad.tool.PlayerAttributeTool;

import org.junit.jupiter.api.Test;

/** The rules the occupation jobs rest on: reward amounts, soul prices, limits and payment. */
class OccupationRulesTest {

    /**
     * Souls are held as occupation experience, and maxLevel is always 100, which the limit test
     * relies on.
     */
    static PlayerOccupationAttribute player(int level, int points, int souls, String formula) {
        PlayerOccupationAttribute attribute = new PlayerOccupationAttribute();
        attribute.setOccupationLevel(level);
        attribute.setPoints(points);
        attribute.setOccupationExperience(souls);
        attribute.setMaxLevel(100);
        attribute.setEmpiricalCalculationFormula(formula);
        return attribute;
    }

    @Test
    void rewardGrowsByTierAndNeverBelowItsMinimum() {
        // max_health: 2 for levels 1-11, then 2-1 = 1 (the minimum) per level.
        assertEquals(26, LHMiracleRoadTool.calculateTotalIncrease(15, 2, -1, 11, 1));
        // No tiers: the same amount each level; level 0 gives nothing.
        assertEquals(1.0, LHMiracleRoadTool.calculateTotalIncrease(10, 0.1, 0, 0, 0), 1e-9);
        assertEquals(0, LHMiracleRoadTool.calculateTotalIncrease(0, 2, -1, 11, 1));
        // A rising tier: 1 for levels 1-2, 3 for 3-4, 5 for 5.
        assertEquals(13, LHMiracleRoadTool.calculateTotalIncrease(5, 1, 2, 2, 0));
    }

    @Test
    void soulPriceIsTheFormulaAtTheLevelRounded() {
        // x1 is the level, so 5 * 1.45 = 7.25, which rounds to 7.
        assertEquals(7, LHMiracleRoadTool.evaluateUpgradeSoulCost("x1 * 1.45", 5));
        // A formula that names anything other than x1 is expected to throw.
        assertThrows(RuntimeException.class, () -> LHMiracleRoadTool.evaluateFormula("lv * 2", 5));
    }

    @Test
    void pointsPayFirstThenEachLevelIsPricedAtItsOwnLevel() {
        // Level 5, 3 points, +10: levels 8..14 cost 8+9+...+14 = 77 souls.
        assertTrue(PlayerAttributeTool.canPayForUpgrade(player(5, 3, 77, "x1"), 10));
        // One soul short of the 77 fails the whole upgrade.
        assertFalse(PlayerAttributeTool.canPayForUpgrade(player(5, 3, 76, "x1"), 10));
        // A negative price costs nothing; a blank formula only lets points pay.
        assertTrue(PlayerAttributeTool.canPayForUpgrade(player(5, 0, 0, "x1 - 100"), 10));
        assertTrue(PlayerAttributeTool.canPayForUpgrade(player(5, 10, 0, ""), 10));
        // Nine points leave one level for souls to pay, and a blank formula gives it no price that
        // any number of souls can meet.
        assertFalse(PlayerAttributeTool.canPayForUpgrade(player(5, 9, 1000, ""), 10));
    }

    @Test
    void levelsStayWithinTheOccupationAndAttributeLimits() {
        // The whole occupation level must stay within maxLevel, all or nothing.
        assertTrue(PlayerAttributeTool.canPayForUpgrade(player(90, 10, 0, "x1"), 10));
        // 95 + 10 = 105 passes 100, so even the five levels that would fit are refused.
        assertFalse(PlayerAttributeTool.canPayForUpgrade(player(95, 10, 0, "x1"), 10));
        PlayerOccupationAttribute attribute = player(1, 0, 0, "x1");
        // The current 89 plus 10 reaches the type's max_lv of 99 exactly, while 95 plus 10
        // overshoots it.
        assertTrue(PlayerAttributeTool.isWithinAttributeLimit(attribute, 89, 99, 10));
        assertFalse(PlayerAttributeTool.isWithinAttributeLimit(attribute, 95, 99, 10));
        // A per-player override of 1 or more replaces the type's max_lv.
        attribute.setAttributeMaxLevel(20);
        // 15 + 10 = 25 exceeds the override of 20, even though 99 would allow it; 19 + 1 = 20
        // fits.
        assertFalse(PlayerAttributeTool.isWithinAttributeLimit(attribute, 15, 99, 10));
        assertTrue(PlayerAttributeTool.isWithinAttributeLimit(attribute, 19, 99, 1));
        // Integer.MAX_VALUE + 10 would wrap to a negative number in int arithmetic, and the check
        // must still refuse it.
        assertFalse(PlayerAttributeTool.isWithinAttributeLimit(attribute, Integer.MAX_VALUE, Integer.MAX_VALUE, 10));
    }
}
