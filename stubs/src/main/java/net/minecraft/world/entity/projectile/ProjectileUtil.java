// Stand-in for Minecraft's net.minecraft.world.entity.projectile.ProjectileUtil.
package net.minecraft.world.entity.projectile;

import java.util.Optional;
import java.util.function.Predicate;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.Vec3;

public class ProjectileUtil {
    // The entity (other than the shooter, inside the search box, passing the filter) whose box
    // the segment start..end meets nearest to start, within maxDistanceSqr; null when none.
    public static EntityHitResult m_37287_(Entity shooter, Vec3 start, Vec3 end, AABB box, Predicate<Entity> filter, double maxDistanceSqr) {
        double best = maxDistanceSqr;
        Entity found = null;
        Vec3 foundAt = null;
        for (Entity entity : shooter.m_9236_().m_6443_(Entity.class, box, e -> e != shooter && filter.test(e))) {
            // Each entity's own box is used unchanged here. The game's version first widens it by
            // the entity's pick radius, and treats entities that share the shooter's root vehicle
            // specially.
            AABB bounds = entity.m_20191_();
            Optional<Vec3> hit = bounds.m_82371_(start, end);
            if (bounds.m_82390_(start)) {
                if (best >= 0.0) {
                    found = entity;
                    foundAt = hit.orElse(start);
                    best = 0.0;
                }
            } else if (hit.isPresent()) {
                double distance = start.m_82557_(hit.get());
                if (distance < best || best == 0.0) {
                    found = entity;
                    foundAt = hit.get();
                    best = distance;
                }
            }
        }
        return found == null ? null : new EntityHitResult(found, foundAt);
    }
}
