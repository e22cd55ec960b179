/*
 * Bukkit event that carries a player and the prestiges they held before and after a change. The
 * prestige-up task in the chat listener fires it, and listeners read the three values through its
 * getters.
 */
package me.rankup.events;

import me.rankup.prestiges.Prestige;

import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.event.HandlerList;

public class PrestigeChangeEvent extends Event {
	
	/**
	 * One list shared by every instance of this event, as Bukkit expects; getHandlers and
	 * getHandlerList both return it.
	 */
	private static final HandlerList handlers = new HandlerList();
	private final Player user;
	private final Prestige oldPrestige;
	private final Prestige newPrestige;
	
	public PrestigeChangeEvent(Player user, Prestige oldPrestige, Prestige newPrestige) {
		this.user = user;
		this.oldPrestige = oldPrestige;
		this.newPrestige = newPrestige;
	}
	public Prestige getOldPrestige() {
		return oldPrestige;
	}
	public Prestige getNewPrestige() {
		return newPrestige;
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
