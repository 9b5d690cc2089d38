/*
 * Plain holder of per-player curio state, owned by PlayerCurioProvider, which saves and loads it
 * through serializeNBT and deserializeNBT. The flags are not saved, so after loading they start
 * false until the curio items set them again.
 */
package dev.fenlelor.lhmiracleroad.capability;

import net.minecraft.nbt.CompoundTag;

/**
 * What the worn curios leave on a player: whether the Hunter Mark and the Heart of Bloodlust are
 * worn (set by those items while worn) and the kills counted while the Hunter Mark is worn.
 */
public class PlayerCurio {
    private boolean equipHunterMark;
    /**
     * Only grows; no method lowers or resets it.
     */
    private int hunterMarkKillAmount;
    private boolean equipHeartOfBloodLust;

    public boolean isEquipHunterMark() {
        return equipHunterMark;
    }

    public void setEquipHunterMark(boolean equipHunterMark) {
        this.equipHunterMark = equipHunterMark;
    }

    public void addHunterMarkKillAmount() {
        // One call per counted kill, with no upper bound beyond the int.
        hunterMarkKillAmount++;
    }

    public int getHunterMarkKillAmount() {
        return hunterMarkKillAmount;
    }

    public boolean isEquipHeartOfBloodLust() {
        return equipHeartOfBloodLust;
    }

    public void setEquipHeartOfBloodLust(boolean equipHeartOfBloodLust) {
        this.equipHeartOfBloodLust = equipHeartOfBloodLust;
    }

    /** Only the kill count is saved; the worn flags are set again by the curios while worn. */
    public CompoundTag serializeNBT() {
        CompoundTag tag = new CompoundTag();
        tag.m_128405_("hunterMarkKillAmount", hunterMarkKillAmount);
        return tag;
    }

    public void deserializeNBT(CompoundTag tag) {
        // Reads back the single saved key and leaves the flags as they are.
        hunterMarkKillAmount = tag.m_128451_("hunterMarkKillAmount");
    }
}
