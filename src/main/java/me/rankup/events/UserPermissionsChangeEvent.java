package me.rankup.events;

import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.event.HandlerList;

/**
 * Fired when a player's permissions must be rebuilt from their rank and prestige.
 */
public class UserPermissionsChangeEvent extends Event {
	
	private static final HandlerList handlers = new HandlerList();
	private final Player user;
	
	public UserPermissionsChangeEvent(Player user) {
		this.user = user;
	}
	public Player getUser() {
		return user;
	}
    public HandlerList getHandlers() {
        return handlers;
    }
    
    public static HandlerList getHandlerList() {
        return handlers;
    }
}
