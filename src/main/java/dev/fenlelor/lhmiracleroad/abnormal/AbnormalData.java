package dev.fenlelor.lhmiracleroad.abnormal;

import java.util.UUID;

/** Buildup state for a single status on one target. */
public class AbnormalData {
    public float buildup;
    public int maxBuildup;
    public boolean active;
    public UUID lastAttacker;
    public long lastAttackTime;
    /** Time of the latest trigger in milliseconds, {@code Long.MIN_VALUE} when it never triggered. */
    public long lastTriggerMillis = Long.MIN_VALUE;

    /** Whether a trigger happened less than {@code durationMillis} before {@code now}. */
    public boolean triggeredWithin(long now, long durationMillis) {
        // The sentinel is checked first, so the subtraction never wraps. A trigger time later than
        // now is never counted.
        return lastTriggerMillis != Long.MIN_VALUE && now >= lastTriggerMillis
                && now - lastTriggerMillis < durationMillis;
    }
}
