// Stand-in for the Bukkit API, which no registry here serves: only the members that the plug-in calls.
package org.bukkit.event;

/**
 * The stand-in server keeps the handlers itself, in PluginManager.registerEvents.
 */
public class HandlerList {
}
