// Stand-in for Forge's net.minecraftforge.entity.IEntityAdditionalSpawnData.
package net.minecraftforge.entity;

public interface IEntityAdditionalSpawnData {
}
