/*
 * Keeps a short deque of timestamped positions, oldest first, and turns it into a render path
 * walked from newest to oldest. record and expire bound the deque by age. path then cuts the route
 * further by length, by age and at large gaps, and gives each point a strength that falls toward
 * zero. Callers must record samples in tick order and pass a render time on the same clock.
 */
package dev.fenlelor.lhmiracleroad.client.render;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import net.minecraft.world.phys.Vec3;

/**
 * 已记录弹道路线。记录时遇到跨越式位移（如传送）会清空旧样本，生成路线时也会在
 * 过大的间隔处截断，因此不会把两个无关位置连成一条线。
 */
final class ProjectileTrailHistory {
    /**
     * A sample this many ticks old has faded to zero strength.
     */
    private static final int FADE_TICKS = 7;
    /** 尾迹的最大长度（格）。 */
    private static final double MAX_LENGTH = 9.0;
    /** 超过约 12 格的单步位移视为不连续。 */
    private static final double MAX_STEP_SQUARED = 144.0;
    private final ArrayDeque<Sample> samples = new ArrayDeque<>(FADE_TICKS + 2);

    /** 遇到不连续位置时清空旧样本，同一 tick 只保留最新样本，并剔除过旧样本。 */
    void record(Vec3 position, long tick) {
        Sample last = samples.peekLast();
        if (last != null) {
            // A jump of more than 12 blocks from the newest sample starts the history over.
            if (last.position.m_82557_(position) > MAX_STEP_SQUARED) {
                samples.clear();
            } else if (last.tick == tick) {
                // Recording again in the same tick replaces the older sample.
                samples.removeLast();
            }
        }
        samples.addLast(new Sample(position, tick));
        expire(tick);
    }

    /** 移除早于淡出时长再多一个 tick 的样本，使最早一段仍能插值出淡出端点。 */
    void expire(long tick) {
        // At tick 20, samples from tick 12 onward remain, with ages up to 8, so path can still
        // interpolate the endpoint at age 7.
        while (!samples.isEmpty() && samples.getFirst().tick < tick - FADE_TICKS - 1L) {
            samples.removeFirst();
        }
    }

    boolean isEmpty() {
        return samples.isEmpty();
    }

    void clear() {
        samples.clear();
    }

    /** 单 tick 位移在 0.04 到 12 格之间才算连续飞行。 */
    static boolean isFlightStep(double squaredDistance) {
        return squaredDistance >= 0.0016 && squaredDistance <= MAX_STEP_SQUARED;
    }

    /**
     * 生成当前可见路线。历史是 tick 样本；若提供了插值后的头部位置，则以它作为路线起点。
     */
    List<Point> path(Vec3 head, double renderTime) {
        if (samples.isEmpty()) {
            return List.of();
        }

        ArrayList<Point> route = new ArrayList<>(samples.size() + 1);
        double age = 0.0;
        Vec3 previous = head;
        if (previous != null) {
            // The head is the newest point and is always at full strength.
            route.add(new Point(previous, 1.0F));
        }
        double length = 0.0;
        Iterator<Sample> iterator = samples.descendingIterator();
        while (iterator.hasNext()) {
            Sample sample = iterator.next();
            // Samples newer than renderTime are skipped.
            if (sample.tick > renderTime) {
                continue;
            }
            double sampleAge = renderTime - sample.tick;
            if (previous == null) {
                // Without a head, the newest eligible sample starts the path unless it has already
                // fully faded.
                if (sampleAge >= FADE_TICKS) {
                    break;
                }
                route.add(new Point(sample.position, strength(sampleAge, length)));
                previous = sample.position;
                age = sampleAge;
                continue;
            }
            double distance = previous.m_82554_(sample.position);
            // Near-duplicate points are skipped so that they make no zero-length segment.
            if (distance < 1.0e-5) {
                continue;
            }
            if (distance * distance > MAX_STEP_SQUARED) {
                // 位置跳变后旧路线继续淡出，但不能把两个无关位置连成发光线。
                break;
            }

            // Example: at length 8, a 2-block segment gives fraction (9 - 8) / 2 = 0.5; with ages
            // 6 and 8, (7 - 6) / (8 - 6) also gives 0.5, and the smaller of the two fractions
            // wins. The endpoint sits that far along the segment, with strength 0.
            if (length + distance >= MAX_LENGTH || sampleAge >= FADE_TICKS) {
                double fraction = (MAX_LENGTH - length) / distance;
                if (sampleAge >= FADE_TICKS) {
                    fraction = Math.min(fraction, (FADE_TICKS - age) / (sampleAge - age));
                }
                // A fraction of 0 or less means the limit has already been reached, so no extra
                // point is added.
                if (fraction > 0.0) {
                    route.add(new Point(previous.m_165921_(sample.position, fraction), 0.0F));
                }
                break;
            }
            length += distance;
            previous = sample.position;
            age = sampleAge;
            route.add(new Point(previous, strength(age, length)));
        }
        return route;
    }

    /** 强度按年龄与距离两者中较大的占比衰减。 */
    private static float strength(double age, double length) {
        // Example: age 3.5 and length 4.5 each give a ratio of 0.5, so the strength is 0.5; either
        // ratio reaching 1 gives 0.
        return (float) Math.max(0.0, 1.0 - Math.max(age / FADE_TICKS, length / MAX_LENGTH));
    }

    private record Sample(Vec3 position, long tick) {
    }

    record Point(Vec3 position, float strength) {
    }
}
