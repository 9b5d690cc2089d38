// Stand-in for Minecraft's net.minecraft.client.particle.Particle.
package net.minecraft.client.particle;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.util.RandomSource;

// Moves by its speed each tick, falls by its gravity, slows down, and is removed when its age
// reaches its lifetime. Nothing is drawn.
public abstract class Particle {
    protected final ClientLevel f_107208_;
    protected double f_107212_, f_107213_, f_107214_, f_107215_, f_107216_, f_107217_;
    protected boolean f_107219_ = true, f_107220_;
    protected final RandomSource f_107223_ = RandomSource.m_216327_();
    protected int f_107224_, f_107225_;
    protected float f_107226_;

    protected Particle(ClientLevel level, double x, double y, double z, double xd, double yd, double zd) {
        f_107208_ = level;
        f_107212_ = x;
        f_107213_ = y;
        f_107214_ = z;
        // Minecraft's constructor adds random jitter to the given speed and rescales it, but this
        // stub keeps the speed exactly as passed.
        f_107215_ = xd;
        f_107216_ = yd;
        f_107217_ = zd;
        f_107225_ = (int) (4.0F / (f_107223_.m_188501_() * 0.9F + 0.1F));
    }

    public void m_5989_() {
        if (f_107224_++ >= f_107225_) {
            m_107274_();
            return;
        }
        f_107216_ -= 0.04D * f_107226_;
        // The particle moves through blocks: there is no collision or ground slowdown as in
        // Minecraft, and the friction is always 0.98.
        f_107212_ += f_107215_;
        f_107213_ += f_107216_;
        f_107214_ += f_107217_;
        f_107215_ *= 0.98D;
        f_107216_ *= 0.98D;
        f_107217_ *= 0.98D;
    }

    public void m_107274_() { f_107220_ = true; }
    public boolean isAlive() { return !f_107220_; }
    public Particle m_6569_(float scale) { return this; }
    public void m_107253_(float red, float green, float blue) {}
    public int m_6355_(float partialTick) { return 0xF000F0; }
    public abstract ParticleRenderType m_7556_();
}
