package me.rankup.api;

/**
 * RankUP.onEnable only constructs it, and nothing calls it.
 */
public class TestAPI {
}
