// Stand-in for Architectury's EventActor: a listener that acts on an event and says whether later
// listeners still run.
package dev.architectury.event;

@FunctionalInterface
public interface EventActor<T> {
    EventResult act(T event);
}
