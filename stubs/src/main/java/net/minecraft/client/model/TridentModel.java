// Stand-in for Minecraft's net.minecraft.client.model.TridentModel.
package net.minecraft.client.model;

public class TridentModel {
}
