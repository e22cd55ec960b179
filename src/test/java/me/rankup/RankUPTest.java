/*
 * Boots the plug-in into a fresh server for each test, drives it with console, chat and command
 * lines, and checks the printed output, the user YAML files and the players' permissions. Helpers
 * read and write user files directly, so a test can set a rank, prestige or timestamp without
 * going through commands. Tests cover join, rank-up, prestige, derank, listing, reload and chat
 * formatting, and some add ranks and prestiges up to ten to check order beyond the default three
 * ranks and two prestiges.
 */
package me.rankup;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.file.Files;
import java.util.List;
import java.util.Set;

import me.rankup.requirements.DeductibleRequirement;
import me.rankup.requirements.Requirement;
import me.rankup.utils.TimeManager;

import org.bukkit.Bukkit;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.StandInServer;

/**
 * Loads the plug-in into the stand-in server, as the README's start command does, and plays console lines.
 */
class RankUPTest {

    /**
     * Paths inside a user file where the rank and prestige names are stored.
     */
    private static final String RANK = "Information.Ranks.currentRank";
    private static final String PRESTIGE = "Information.Prestiges.currentPrestige";

    /**
     * JUnit gives each test an empty directory, so no data files carry over.
     */
    @TempDir
    File dir;
    private StandInServer server;
    private final ByteArrayOutputStream out = new ByteArrayOutputStream();

    @BeforeEach
    void start() throws Exception {
        // Autoflush sends server output straight into out, which run reads.
        server = new StandInServer(dir, new PrintStream(out, true));
        // Plug-in classes are loaded from target/classes, so the main code must be compiled first.
        server.load(new File("target/classes"));
    }

    /** Plays the lines and gives what they printed; no event handler may have thrown. */
    private String run(String... lines) {
        // Clearing first makes run return only what these lines printed.
        out.reset();
        for (String line : lines) {
            server.handle(line);
        }
        String printed = out.toString();
        // The printed text is the failure message, so a failing test shows the whole output.
        assertFalse(printed.contains("Could not pass event"), printed);
        return printed;
    }

    private File data(String path) {
        return new File(dir, "plugins/RankUP/" + path);
    }

    private String stored(String user, String path) {
        // Reads from disk, not from the plug-in.
        return YamlConfiguration.loadConfiguration(data("Users/" + user + ".yml")).getString(path);
    }

    private void store(String user, String path, Object value) throws IOException {
        YamlConfiguration config = YamlConfiguration.loadConfiguration(data("Users/" + user + ".yml"));
        // Writes straight to disk; the checks after it expect the plug-in to read the new value.
        config.set(path, value);
        config.save(data("Users/" + user + ".yml"));
    }

    /** Adds ranks 4 to 10 below novice and prestiges 3 to 10 after two, with no messages, and reloads. */
    private void addRanksAndPrestigesUpToTen() throws IOException {
        for (int id = 3; id <= 10; id++) {
            Files.writeString(data("prestiges/p" + id + ".yml").toPath(), "prestige: {name: p" + id + ", id: " + id + ", prefix: '[" + id + "]'}\n");
            // Ids 1 to 3 are already master, expert and novice, so rank files start at 4, while
            // prestige files start at 3 after one and two.
            if (id > 3) {
                Files.writeString(data("ranks/r" + id + ".yml").toPath(), "rank: {name: r" + id + ", id: " + id + ", prefix: '[" + id + "]'}\n");
            }
        }
        // The reload makes the plug-in read the new files.
        run("/evolutionrankup reload");
    }

    private void assertInOrder(String text, String... parts) {
        for (int i = 1; i < parts.length; i++) {
            // Compares first occurrences, so each part must appear and start before the next one.
            assertTrue(text.indexOf(parts[i - 1]) > -1 && text.indexOf(parts[i - 1]) < text.indexOf(parts[i]), text);
        }
    }

    @Test
    void enableWritesDefaultFilesAndSetsExecutors() {
        for (String file : List.of("settings.yml", "messages.yml", "storage.yml", "ranks/novice.yml", "ranks/expert.yml",
                "ranks/master.yml", "prestiges/one.yml", "prestiges/two.yml")) {
            assertTrue(data(file).exists(), file);
        }
        // master has id 1, so it is listed first.
        assertTrue(run("/ranks").contains("CONSOLE: 1. master [Master]"));
    }

    @Test
    void joinGivesLowestRankFirstPrestigeAndTheirPermissions() {
        run("join Steve");
        assertEquals("novice", stored("Steve", RANK));
        assertEquals("one", stored("Steve", PRESTIGE));
        assertTrue(Bukkit.getPlayer("Steve").hasPermission("xrankup.command.userinfo"));
        // A new player holds novice grants but not those of expert.
        assertFalse(Bukkit.getPlayer("Steve").hasPermission("xrankup.rank.expert"));
    }

    @Test
    void rankupAnswersUnmetRequirementConfirmationOrHighestRank() throws IOException {
        run("join Steve");
        // With no money, the requirement message comes instead of a confirmation.
        assertTrue(run("Steve /rankup").contains("Steve: (!) You need $100 to become an expert."));
        run("money Steve 100");
        assertTrue(run("Steve /rankup").contains("Steve: Type yes to become an expert for $100"));
        // Cancels the pending offer before the stored rank is changed.
        run("Steve no");
        store("Steve", RANK, "master");
        // A top-ranked player gets the highest-rank message.
        assertTrue(run("Steve /rankup").contains("Steve, you are already at the highest rank, [Master]."));
    }

    @Test
    void rankupYesStoresRankTakesMoneyAndRunsCommands() {
        run("join Steve", "money Steve 150", "Steve /rankup");
        String printed = run("Steve yes");
        assertTrue(printed.contains("Steve: You are now an expert."));
        assertTrue(printed.contains("Server ran: say Steve is now &e[Expert]"));
        // The yes answer is consumed, not broadcast as chat.
        assertFalse(printed.contains("<Steve> yes"));
        assertEquals("expert", stored("Steve", RANK));
        // money with 0 prints the balance: 150 minus the 100 requirement leaves 50.
        assertTrue(run("money Steve 0").contains("Steve has 50.0"));
        assertTrue(Bukkit.getPlayer("Steve").hasPermission("xrankup.rank.expert"));
    }

    @Test
    void rankupNoOtherTextOrCommandCancels() {
        run("join Steve", "money Steve 100");
        // Any answer but yes cancels, including a command.
        for (String answer : List.of("no", "maybe", "/ranks")) {
            run("Steve /rankup");
            String printed = run("Steve " + answer);
            assertTrue(printed.contains("Steve: Rank-up from novice to expert cancelled."), answer);
            // The cancelling command itself is not run.
            assertFalse(printed.contains("--- Ranks ---"), answer);
            assertEquals("novice", stored("Steve", RANK));
        }
        // With nothing pending, yes is plain chat.
        assertTrue(run("Steve yes").contains("<Steve> yes"));
    }

    @Test
    void prestigeNeedsTopRankThenRequirementsAndStopsAtHighest() throws IOException {
        run("join Steve");
        addRanksAndPrestigesUpToTen();
        // A player below master is refused before requirements are checked.
        assertTrue(run("Steve /prestige").contains("Steve: (!) Reach master first to prestige."));
        store("Steve", RANK, "master");
        assertTrue(run("Steve /prestige").contains("Steve: (!) You need $1000 to reach prestige two."));
        // An unmet requirement leaves nothing pending, so yes is plain chat.
        assertTrue(run("Steve yes").contains("<Steve> yes"));
        run("money Steve 1000");
        String offer = run("Steve /prestige");
        assertTrue(offer.contains("Steve: Type yes to reach prestige two"));
        // With ten prestiges, two is no longer the highest.
        assertFalse(offer.contains("highest prestige"));
        assertTrue(run("Steve no").contains("Steve: Prestige from one to two cancelled."));
        assertEquals("one", stored("Steve", PRESTIGE));
        store("Steve", PRESTIGE, "p10");
        // p10 has the largest id, so no prestige follows it.
        assertTrue(run("Steve /prestige").contains("Steve: You already have the highest prestige, p10."));
    }

    @Test
    void prestigeYesStoresPrestigeRestartsRankAndRunsCommands() throws IOException {
        run("join Steve", "money Steve 1000");
        store("Steve", RANK, "master");
        run("Steve /prestige");
        String printed = run("Steve yes");
        assertTrue(printed.contains("Steve: You reached prestige two."));
        assertTrue(printed.contains("Server ran: say Steve reached prestige &5[II]"));
        assertEquals("two", stored("Steve", PRESTIGE));
        // Prestiging sets the rank back to the lowest one.
        assertEquals("novice", stored("Steve", RANK));
        // 1000 minus the 1000 requirement leaves 0.
        assertTrue(run("money Steve 0").contains("Steve has 0.0"));
        assertTrue(Bukkit.getPlayer("Steve").hasPermission("xrankup.prestige.two"));
    }

    @Test
    void prestigeForAnotherNeedsAdminAndAKnownUser() throws IOException {
        // Admin is made operator before joining so it holds the admin permission.
        run("join Steve", "join Alex", "op Admin", "join Admin");
        assertTrue(run("Alex /prestige Steve").contains("Alex: (!) You do not have permission to do that."));
        assertTrue(run("Admin /prestige Nobody").contains("Admin: (!) Nobody is not a valid user."));
        assertTrue(run("Admin /prestige Steve").contains("Admin: Type yes to reach prestige two"));
        // For another player the prestige is stored without a yes.
        assertEquals("two", stored("Steve", PRESTIGE));
        addRanksAndPrestigesUpToTen();
        run("Admin /prestige Steve");
        // After the reload, p3 follows two.
        assertEquals("p3", stored("Steve", PRESTIGE));
    }

    @Test
    void prestigesAndRanksListInOrder() throws IOException {
        run("join Steve");
        assertInOrder(run("Steve /prestiges"), "--- Prestiges ---", "Steve: 1. one [I]", "Steve: 2. two [II]", "------");
        assertInOrder(run("Steve /ranks"), "--- Ranks ---", "1. master [Master]", "2. expert [Expert]", "3. novice [Novice]",
                "------");
        addRanksAndPrestigesUpToTen();
        String prestiges = run("Steve /prestiges");
        assertInOrder(prestiges, "2. two [II]", "3. p3 [3]", "10. p10 [10]");
        // p10 appears exactly once in the list.
        assertEquals(prestiges.indexOf("p10"), prestiges.lastIndexOf("p10"));
        // The added ranks follow novice, since higher ids are lower ranks.
        assertInOrder(run("Steve /ranks"), "3. novice [Novice]", "4. r4 [4]", "10. r10 [10]");
    }

    @Test
    void derankMovesAnOnlinePlayerDownAndTakesTheRankPermissions() throws IOException {
        run("join Steve", "op Admin", "join Admin");
        store("Steve", RANK, "expert");
        assertTrue(run("Admin /derank Steve").contains("Steve: You got demoted to novice"));
        assertEquals("novice", stored("Steve", RANK));
        // Derank also takes expert's grants away.
        assertFalse(Bukkit.getPlayer("Steve").hasPermission("xrankup.rank.expert"));
        // At novice there is nothing lower.
        assertTrue(run("Admin /derank Steve").contains("Steve: You are currently at the lowest rank."));
        assertTrue(run("Admin /derank").contains("Admin: (!) Please use a correct format /derank <player>"));
        assertTrue(run("Admin /derank Nobody").contains("Admin: (!) Nobody is not a valid user."));
        // Steve lacks the admin permission.
        assertTrue(run("Steve /derank Admin").contains("Steve: (!) You do not have permission to do that."));
    }

    @Test
    void toprankingPutsPrestigeThenRankThenEarliestFirst() throws IOException {
        run("join Steve", "join Carl", "join Alex", "join Bob");
        store("Alex", RANK, "master");
        store("Steve", RANK, "expert");
        // lastUpdate breaks the tie between Steve and Carl, both expert: Carl at 1000 comes first.
        store("Steve", "Information.Ranks.lastUpdate", 2000L);
        store("Carl", RANK, "expert");
        store("Carl", "Information.Ranks.lastUpdate", 1000L);
        store("Bob", PRESTIGE, "two");
        // Bob's prestige two beats Alex's higher rank.
        assertInOrder(run("Steve /topranking"), "--- Top ranking ---", "1. Bob [Novice] two", "2. Alex [Master] one",
                "3. Carl [Expert] one", "4. Steve [Expert] one", "------");
    }

    @Test
    void userinfoForSelfAndForAnother() {
        run("join Steve", "op Admin", "join Admin");
        // A fresh player has no playtime yet, shown as 0h 0m.
        assertInOrder(run("Steve /userinfo"), "Steve: Player: Steve", "Steve: Playtime: 0h 0m", "Steve: Rank: novice",
                "Steve: Prestige: one");
        assertTrue(run("Steve /userinfo Admin").contains("Steve: (!) You do not have permission to do that."));
        assertTrue(run("Admin /userinfo Steve").contains("Admin: Player: Steve"));
        assertTrue(run("Admin /userinfo Nobody").contains("Admin: (!) Nobody is not a valid user."));
    }

    @Test
    void evolutionrankupReloadsAndShowsVersion() throws IOException {
        run("join Steve");
        // The file is changed on disk, and only the reload makes /ranks show it.
        Files.writeString(data("messages.yml").toPath(),
                Files.readString(data("messages.yml").toPath()).replace("--- Ranks ---", "--- All ranks ---"));
        assertTrue(run("/evolutionrankup reload").contains("CONSOLE: [RankUP] Successfully reloaded the configurations"));
        assertTrue(run("/ranks").contains("--- All ranks ---"));
        assertTrue(run("/evolutionrankup version").contains("CONSOLE: [RankUP] Currently running version: 1.0"));
        assertTrue(run("/evolutionrankup").contains("CONSOLE: (!) Please use a correct format"));
        assertTrue(run("Steve /evolutionrankup version").contains("Steve: (!) You do not have permission to do that."));
    }

    @Test
    void chatFormatGetsRankAndPrestigePrefixes() {
        // The format line sets the chat format; %2$s is the message and the braces are filled from
        // Steve's prestige and rank prefixes.
        run("join Steve", "format {CURRENT_PRESTIGE_PREFIX}{CURRENT_RANK_PREFIX} {PLAYER}: %2$s");
        assertTrue(run("Steve hello").contains("[I][Novice] Steve: hello"));
    }

    @Test
    void withPrestigesOffPlayersJoinRankUpAndSeeTheirInfo() throws Exception {
        // Writing settings.yml and calling start again loads a new server over the same directory
        // with prestiges turned off.
        Files.writeString(data("settings.yml").toPath(), "settings:\n  prestiges:\n    usePrestige: false\n");
        start();
        String printed = run("join Steve", "money Steve 100", "format {CURRENT_PRESTIGE_PREFIX}<%1$s> %2$s", "Steve hi",
                "Steve /rankup", "Steve yes", "Steve /userinfo", "Steve /topranking");
        // No prestige is stored at all for the player.
        assertNull(stored("Steve", PRESTIGE));
        assertEquals("expert", stored("Steve", RANK));
        // The prestige placeholders are left as written when prestiges are off.
        assertTrue(printed.contains("{CURRENT_PRESTIGE_PREFIX}<Steve> hi"));
        assertTrue(printed.contains("Steve: Rank: expert"));
        assertTrue(printed.contains("Steve: 1. Steve [Expert] {CURRENT_PRESTIGE}"));
        // /prestige only prints its usage then.
        assertTrue(run("Steve /prestige").contains("Steve: /prestige [player]"));
    }

    @Test
    void requirementLinesAreReadAndChecked() throws IOException {
        run("join Steve", "money Steve 150");
        Player steve = Bukkit.getPlayer("Steve");
        // One line gives a one-element set.
        Requirement money = RankUP.getInstance().getRequirementManager().getRequirements(List.of("money:100")).iterator().next();
        assertTrue(money.check(steve));
        ((DeductibleRequirement) money).apply(steve);
        // Withdrawing 100 of the 150 leaves 50, below the 100 needed.
        assertFalse(money.check(steve));

        Requirement playtime = RankUP.getInstance().getRequirementManager().getRequirements(List.of("playtime:30")).iterator().next();
        assertFalse(playtime instanceof DeductibleRequirement);
        // firstTime is set at join, so playtime is about zero.
        assertFalse(playtime.check(steve));
        // 31 minutes ago is 1860000 ms, above the 1800000 needed for 30 minutes.
        store("Steve", "Information.firstTime", System.currentTimeMillis() - 31 * 60000L);
        assertTrue(playtime.check(steve));

        // An unknown kind is dropped, giving an empty set.
        assertEquals(Set.of(), RankUP.getInstance().getRequirementManager().getRequirements(List.of("level:5")));
    }

    @Test
    void rankOrderGoesUpAndDownFromTheMiddle() throws IOException {
        // The default rank is the lowest, so the one with the highest id: novice at 3, then r10
        // once ranks up to 10 are added.
        assertEquals("novice", RankUP.getInstance().getDefaultRank());
        addRanksAndPrestigesUpToTen();
        assertEquals("r10", RankUP.getInstance().getDefaultRank());
        run("join Steve", "op Admin", "join Admin");
        store("Steve", RANK, "expert");
        // expert (id 2) ranks up to master (id 1) even with ranks below novice.
        assertTrue(run("Steve /rankup").contains("to become a master; you have 0h 0m"));
        store("Steve", RANK, "master");
        run("Steve /rankup", "Steve yes");
        // master is the top rank, so yes leaves it unchanged.
        assertEquals("master", stored("Steve", RANK));
        assertTrue(run("Admin /derank Steve").contains("Steve: You got demoted to expert"));
    }

    @Test
    void timeIsShownInHoursMinutesAndSeconds() {
        // 3723000 ms is 3723 s: 1 hour, 62 % 60 = 2 minutes, 3 seconds.
        assertEquals("1h 2m 3s", TimeManager.getLongToTime(3723000));
        // Hours are not folded into days.
        assertEquals("26h 0m 0s", TimeManager.getLongToTime(26 * 3600000L));
    }

    @Test
    void grantsTakenOutOfARankFileAreRemovedOnReload() throws IOException {
        run("join Steve");
        File novice = data("ranks/novice.yml");
        // Removing the grant from the file changes nothing until reload.
        Files.writeString(novice.toPath(), Files.readString(novice.toPath()).replace("  - xrankup.command.topranking\n", ""));
        assertTrue(Bukkit.getPlayer("Steve").hasPermission("xrankup.command.topranking"));
        run("/evolutionrankup reload");
        assertFalse(Bukkit.getPlayer("Steve").hasPermission("xrankup.command.topranking"));
        // Grants still in the file stay.
        assertTrue(Bukkit.getPlayer("Steve").hasPermission("xrankup.command.ranks"));
    }
}
