// Stand-in for Minecraft's net.minecraft.world.phys.Vec3.
package net.minecraft.world.phys;

import net.minecraft.core.Position;

/**
 * equals and hashCode are Object's here, so equal coordinates do not make equal vectors, unlike
 * Minecraft's Vec3.
 */
public class Vec3 implements Position {
    public static final Vec3 f_82478_ = new Vec3(0, 0, 0);
    public final double f_82479_, f_82480_, f_82481_;

    public Vec3(double x, double y, double z) { f_82479_ = x; f_82480_ = y; f_82481_ = z; }

    // The unit vector looked along at this pitch and yaw (degrees); yaw 0 faces +z.
    public static Vec3 m_82498_(float pitch, float yaw) {
        // Exact double trigonometry here; Minecraft uses float Mth.sin and Mth.cos table lookups,
        // so results differ slightly.
        double y = -yaw * Math.PI / 180 - Math.PI, p = -pitch * Math.PI / 180, h = -Math.cos(p);
        return new Vec3(Math.sin(y) * h, Math.sin(p), Math.cos(y) * h);
    }

    public Vec3 m_82520_(double x, double y, double z) { return new Vec3(f_82479_ + x, f_82480_ + y, f_82481_ + z); }
    public Vec3 m_82549_(Vec3 o) { return m_82520_(o.f_82479_, o.f_82480_, o.f_82481_); }
    public Vec3 m_82546_(Vec3 o) { return m_82520_(-o.f_82479_, -o.f_82480_, -o.f_82481_); }
    public Vec3 m_82490_(double f) { return new Vec3(f_82479_ * f, f_82480_ * f, f_82481_ * f); }
    public Vec3 m_82548_() { return m_82490_(-1); }
    public Vec3 m_82541_() { double l = m_82553_(); return l < 1.0E-4 ? f_82478_ : m_82490_(1 / l); }
    public double m_82526_(Vec3 o) { return f_82479_ * o.f_82479_ + f_82480_ * o.f_82480_ + f_82481_ * o.f_82481_; }
    public Vec3 m_82537_(Vec3 o) {
        return new Vec3(f_82480_ * o.f_82481_ - f_82481_ * o.f_82480_, f_82481_ * o.f_82479_ - f_82479_ * o.f_82481_, f_82479_ * o.f_82480_ - f_82480_ * o.f_82479_);
    }
    public double m_82556_() { return m_82526_(this); }
    public double m_82553_() { return Math.sqrt(m_82556_()); }
    public double m_82557_(Vec3 o) { return m_82546_(o).m_82556_(); }
    public double m_82554_(Vec3 o) { return Math.sqrt(m_82557_(o)); }
    public Vec3 m_165921_(Vec3 to, double d) { return m_82520_((to.f_82479_ - f_82479_) * d, (to.f_82480_ - f_82480_) * d, (to.f_82481_ - f_82481_) * d); }
    @Override public double m_7096_() { return f_82479_; }
    @Override public double m_7098_() { return f_82480_; }
    @Override public double m_7094_() { return f_82481_; }
    @Override public String toString() { return "(" + f_82479_ + ", " + f_82480_ + ", " + f_82481_ + ")"; }
}
