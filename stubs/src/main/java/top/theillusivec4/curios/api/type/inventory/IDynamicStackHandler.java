// Stand-in for Curios' top.theillusivec4.curios.api.type.inventory.IDynamicStackHandler.
package top.theillusivec4.curios.api.type.inventory;

public interface IDynamicStackHandler {
}
