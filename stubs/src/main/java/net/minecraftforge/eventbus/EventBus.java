// Stand-in for Forge's net.minecraftforge.eventbus.EventBus.
package net.minecraftforge.eventbus;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;

import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.GenericEvent;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.eventbus.api.SubscribeEvent;

public class EventBus implements IEventBus {
    private final List<Listener> listeners = new CopyOnWriteArrayList<>();

    // type null: a bare Consumer; a ClassCastException from its own (hidden) cast means "not its event class".
    private record Listener(EventPriority priority, boolean receiveCanceled, Class<?> type, Type filter,
                            Consumer<Event> handler, Map<Class<?>, Boolean> accepts) {
        boolean matches(Event event) {
            if (type != null && !type.isInstance(event)) return false;
            if (filter != null && !(event instanceof GenericEvent<?> g && filter.equals(g.getGenericType()))) return false;
            return accepts.getOrDefault(event.getClass(), true);
        }

        void invoke(Event event) {
            if (type != null) {
                handler.accept(event);
                return;
            }
            try {
                handler.accept(event);
                accepts.put(event.getClass(), true);
            } catch (ClassCastException e) {
                StackTraceElement[] trace = e.getStackTrace();
                if (accepts.containsKey(event.getClass()) || trace.length == 0 || !trace[0].getClassName().equals(Listener.class.getName())) throw e;
                accepts.put(event.getClass(), false);
            }
        }
    }

    @SuppressWarnings("unchecked")
    private void add(EventPriority priority, boolean receiveCanceled, Class<?> type, Type filter, Consumer<?> handler) {
        synchronized (listeners) {
            List<Listener> sorted = new ArrayList<>(listeners);
            sorted.add(new Listener(priority, receiveCanceled, type, filter, (Consumer<Event>) handler, new ConcurrentHashMap<>()));
            sorted.sort(Comparator.comparing(Listener::priority));
            listeners.clear();
            listeners.addAll(sorted);
        }
    }

    // A Class registers its static @SubscribeEvent methods, an object its instance ones.
    @Override
    public void register(Object target) {
        boolean isClass = target instanceof Class<?>;
        Class<?> type = isClass ? (Class<?>) target : target.getClass();
        for (Method method : type.getDeclaredMethods()) {
            SubscribeEvent subscribe = method.getAnnotation(SubscribeEvent.class);
            // A method whose static-ness does not match the target is skipped silently, where
            // Forge throws an IllegalArgumentException; the first parameter is taken as the event
            // type without Forge's check that there is exactly one Event parameter.
            if (subscribe == null || Modifier.isStatic(method.getModifiers()) != isClass) continue;
            Class<?> param = method.getParameterTypes()[0];
            Type filter = null;
            if (GenericEvent.class.isAssignableFrom(param) && method.getGenericParameterTypes()[0] instanceof ParameterizedType p) {
                Type arg = p.getActualTypeArguments()[0];
                filter = arg instanceof ParameterizedType raw ? raw.getRawType() : arg;
            }
            method.setAccessible(true);
            Object instance = isClass ? null : target;
            add(subscribe.priority(), subscribe.receiveCanceled(), param, filter, (Consumer<Event>) event -> {
                try {
                    method.invoke(instance, event);
                } catch (InvocationTargetException e) {
                    if (e.getCause() instanceof RuntimeException r) throw r;
                    if (e.getCause() instanceof Error err) throw err;
                    throw new RuntimeException(e.getCause());
                } catch (IllegalAccessException e) {
                    throw new RuntimeException(e);
                }
            });
        }
    }

    @Override
    public <T extends Event> void addListener(Consumer<T> consumer) { add(EventPriority.NORMAL, false, null, null, consumer); }

    @Override
    public <T extends Event> void addListener(EventPriority priority, boolean receiveCanceled, Class<T> eventType, Consumer<T> consumer) {
        add(priority, receiveCanceled, eventType, null, consumer);
    }

    @Override
    public boolean post(Event event) {
        for (Listener listener : listeners) {
            if ((!event.isCanceled() || listener.receiveCanceled()) && listener.matches(event)) listener.invoke(event);
        }
        return event.isCancelable() && event.isCanceled();
    }
}
