// Stand-in for Forge's IEventBus: dispatches each posted event to the listeners whose parameter type it is.
package net.minecraftforge.eventbus.api;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

public interface IEventBus {
    void register(Object target);
    <T extends Event> void addListener(Consumer<T> listener);
    boolean post(Event event);

    static IEventBus create() { return new Bus(); }

    final class Bus implements IEventBus {
        private record Listener(Class<?> type, Consumer<Event> call) { }
        private final List<Listener> listeners = new ArrayList<>();

        @Override
        public void register(Object target) {
            boolean statics = target instanceof Class<?>;
            Class<?> type = statics ? (Class<?>) target : target.getClass();
            for (Method method : type.getMethods()) {
                if (!method.isAnnotationPresent(SubscribeEvent.class) || Modifier.isStatic(method.getModifiers()) != statics) continue;
                Object receiver = statics ? null : target;
                listeners.add(new Listener(method.getParameterTypes()[0], event -> {
                    try { method.invoke(receiver, event); }
                    catch (ReflectiveOperationException e) { throw new RuntimeException(e.getCause() != null ? e.getCause() : e); }
                }));
            }
        }

        @SuppressWarnings("unchecked")
        @Override
        public <T extends Event> void addListener(Consumer<T> listener) {
            listeners.add(new Listener(null, event -> {
                // The listener's event type is erased: a lambda for another type refuses the event by its cast
                try { ((Consumer<Event>) listener).accept(event); }
                catch (ClassCastException e) { if (!String.valueOf(e.getMessage()).startsWith("class " + event.getClass().getName() + " ")) throw e; }
            }));
        }

        @Override
        public boolean post(Event event) {
            // Unlike Forge, listeners run in registration order with no priorities, and they are
            // still called after another listener cancels the event.
            for (Listener listener : List.copyOf(listeners)) {
                if (listener.type == null || listener.type.isInstance(event)) listener.call.accept(event);
            }
            return event.isCanceled();
        }
    }
}
