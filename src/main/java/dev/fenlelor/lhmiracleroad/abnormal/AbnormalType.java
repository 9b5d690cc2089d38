/*
 * AbnormalProvider keeps one AbnormalData for each of these constants.
 */
package dev.fenlelor.lhmiracleroad.abnormal;

/** The abnormal statuses, in the order the HUD lists them. */
public enum AbnormalType {
    FROST, BURN, POISON, BLEED
}
