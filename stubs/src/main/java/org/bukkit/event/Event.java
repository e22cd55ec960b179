// Stand-in for the Bukkit API, which no registry here serves: only the members that the plug-in calls.
package org.bukkit.event;

/**
 * The stand-in server runs every event on its one thread, asynchronous or not.
 */
public abstract class Event {

    public Event() {
    }

    public Event(boolean isAsync) {
    }

    public abstract HandlerList getHandlers();
}
