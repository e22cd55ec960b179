package me.rankup.ranks;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import me.rankup.RankUP;
import me.rankup.utils.FileUtils;

/**
 * Holds the loaded ranks, the lowest rank (highest id) first.
 */
public class RankManager {
	private final List<Rank> ranks = new ArrayList<>();

	public RankManager() {
		update();
	}

	/**
	 * Reloads into the same list, which every Prestige holds as its child ranks.
	 */
	public void update() {
		this.ranks.clear();
		File folder = new File(RankUP.getInstance().getDataFolder(), "ranks");
		if(!folder.exists()) {
			RankUP.getInstance().saveResource("ranks/novice.yml", true);
			RankUP.getInstance().saveResource("ranks/expert.yml", true);
			RankUP.getInstance().saveResource("ranks/master.yml", true);
		}
		for (File file : folder.listFiles()) {
			if (file.getName().endsWith("yml")) {
				this.ranks.add(new Rank(FileUtils.getInstance().load(file)));
			}
		}
		// RankUP.getDefaultRank gives new players the first rank, so the lowest comes first.
		this.ranks.sort(Comparator.comparing(Rank::getIdentifier).reversed());
	}

	public List<Rank> getRanks() {
		return this.ranks;
	}

	// gets the rank based on the rank's name, ignoring case
	public Rank getRank(String name) {
		for (Rank rank : this.ranks) {
			if (rank.getName().equalsIgnoreCase(name)) {
				return rank;
			}
		}
		return null;
	}

	public Rank getRank(Integer identifier) {
		for (Rank rank : this.ranks) {
			if (rank.getIdentifier().equals(identifier)) {
				return rank;
			}
		}
		return null;
	}

	/**
	 * The ids as text, sorted by number, so the top rank ("1") comes first.
	 */
	public List<String> getRankingIdentity() {
		List<String> identities = new ArrayList<>();
		for (Rank rank : this.ranks) {
			identities.add(String.valueOf(rank.getIdentifier()));
		}
		Collections.sort(identities, Comparator.comparingInt(Integer::parseInt));
		return identities;
	}
}
