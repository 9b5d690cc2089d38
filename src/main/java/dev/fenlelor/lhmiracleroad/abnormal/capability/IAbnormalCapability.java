/*
 * Maps a status type to that entity's mutable data; callers write its fields directly.
 */
package dev.fenlelor.lhmiracleroad.abnormal.capability;

import dev.fenlelor.lhmiracleroad.abnormal.AbnormalData;
import dev.fenlelor.lhmiracleroad.abnormal.AbnormalType;

/** The abnormal statuses of one living entity; every type has its data. */
public interface IAbnormalCapability {
    AbnormalData get(AbnormalType type);
}
