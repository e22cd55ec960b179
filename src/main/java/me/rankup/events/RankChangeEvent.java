/*
 * Carries the player, the rank they left and the rank they reached to event listeners; the player
 * and both ranks are fixed at construction.
 */
package me.rankup.events;

import me.rankup.ranks.Rank;

import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.event.HandlerList;

/**
 * Fired after a player's stored rank has already been changed by a confirmed rank-up.
 */
public class RankChangeEvent extends Event {
	
	private static final HandlerList handlers = new HandlerList();
	private final Player user;
	private final Rank oldRank;
	private final Rank newRank;
	
	public RankChangeEvent(Player user, Rank oldRank, Rank newRank) {
		this.user = user;
		this.oldRank = oldRank;
		this.newRank = newRank;
	}
	public Rank getOldRank() {
		return oldRank;
	}
	public Rank getNewRank() {
		return newRank;
	}
	public Player getUser() {
		return user;
	}
    public HandlerList getHandlers() {
        return handlers;
    }
    
    /**
     * Bukkit looks up this static method to register listeners, and it returns the same list as
     * getHandlers.
     */
    public static HandlerList getHandlerList() {
        return handlers;
    }
}
