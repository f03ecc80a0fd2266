/*
 * Runs the trap plug-in end to end by handing text commands to a console server built over a fresh
 * temporary folder for each test, then checking the printed messages and the files written there.
 * run captures standard output while lines are handled and makes the console lazily. A test can
 * therefore call stop to disable the plug-in, and the next run starts a new console on the same
 * folder, as a restart would. Files are read or written directly to seed settings and to check
 * what the plug-in saved.
 */
package me.mart.wctraphouses;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.event.block.BlockIgniteEvent;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import server.Console;

// Each test drives the plug-in through the console server, as a player would.
class WCTrapHousesTest {
    @TempDir
    File dir;
    private Console console;

    // Hands the lines to the console (started on first use) and gives back what it printed.
    private String run(String... lines) throws Exception {
        // Standard output is swapped only while the lines run; the finally block restores it even
        // when a line throws, so later output is not swallowed.
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        // Encoded and decoded as UTF-8 at both ends, so the § colour codes in messages compare
        // equal to the test strings.
        System.setOut(new PrintStream(printed, true, "UTF-8"));
        try {
            // Made on first use, so after stop the next run starts a fresh console over the same
            // folder.
            if (console == null) {
                console = new Console(dir);
            }
            for (String line : lines) {
                console.handle(line);
            }
        } finally {
            System.setOut(out);
        }
        return printed.toString("UTF-8");
    }

    private void stop() {
        // The plug-in is disabled before the console is dropped, so what it saves on shutdown is
        // on disk before the test reads files or starts again.
        console.plugin.onDisable();
        console = null;
    }

    private String file(String name) throws IOException {
        return new String(Files.readAllBytes(new File(dir, name).toPath()), StandardCharsets.UTF_8);
    }

    private void write(String name, String text) throws IOException {
        new File(dir, name).getParentFile().mkdirs();
        Files.write(new File(dir, name).toPath(), text.getBytes(StandardCharsets.UTF_8));
    }

    @Test
    void startWritesDefaultsAndTrapsOutliveRestart() throws Exception {
        run("join S 0 64 0 op", "S /trapset home 5");
        assertTrue(file("config.yml").contains("time-before-resave: 60"));
        assertTrue(file("config.yml").contains("remember-checkers: 5"));
        assertEquals("", file("latestcheckers"));
        stop();
        // A new console over the same folder still lists the trap, so traps are read back from
        // their files.
        assertTrue(run("join S 0 64 0 op", "S /trapslist").contains("home"));
    }

    @Test
    void trapSet() throws Exception {
        assertTrue(run("console /trapset home 5").contains("Only players can use this command"));
        run("join S 3 64 0 settraps.set");
        assertTrue(run("S /trapset home").contains("/trapset <name> <radius>"));
        run("S /trapset home 5");
        assertTrue(file("traps/home.yml").contains("x: 3.0"));
        // The names differ only in case, so HOME clashes with home, and without settraps.overwrite
        // nothing is written.
        assertTrue(run("S /trapset HOME 7").contains("Trap already exists"));
        run("join S 3 64 0 settraps.set settraps.overwrite", "S /trapset HOME 7");
        assertTrue(file("traps/home.yml").contains("radius: 7"));
    }

    @Test
    void trapRemove() throws Exception {
        run("join S 0 64 0 op", "S /trapset home 5", "S /trapremove HOME");
        assertFalse(new File(dir, "traps/home.yml").exists());
        assertTrue(run("S /trapremove home").contains("There is no trap called"));
    }

    @Test
    void trapsList() throws Exception {
        assertTrue(run("console /trapslist").contains("No traps found."));
        String list = run("join S 0 64 0 op", "S /trapset b 5", "S /trapset a 3", "S /trapslist");
        // Listing is by name, so a comes before b although b was set first; radius 3 prints as §4
        // followed by 3, hence §43.
        assertTrue(list.indexOf("a\u00a77 with radius: \u00a743") < list.indexOf("b\u00a77 with radius: \u00a745"));
    }

    @Test
    void trapsCheck() throws Exception {
        // Trap a is at 0,64,0 and b at 50,64,0, both radius 5; the break at 1,64,0 is 1 from a and
        // 49 from b, so only a triggers.
        String check = run("join S 0 64 0 op", "S /trapset a 5", "move S 50 64 0", "S /trapset b 5",
                "S break 1 64 0", "S /trapscheck");
        assertTrue(check.contains("a\u00a7c has been triggered! First Triggered: now Last triggered: now"));
        assertTrue(check.contains("b\u00a7a has not been triggered."));
        assertTrue(file("latestcheckers").startsWith("S:"));
    }

    @Test
    void trapsChecked() throws Exception {
        run("join S 0 64 0 settraps.set settraps.checked", "S /trapset a 5", "S /trapset b 5", "S break 1 64 0");
        assertTrue(run("S /trapschecked").contains("/trapschecked [name...]"));
        assertTrue(run("S /trapschecked a").contains("marked as checked"));
        // Both traps sit at 0,64,0, so the break hit b too; the bare command that gave S the usage
        // line clears b once S rejoins as op.
        run("join S 0 64 0 op", "S /trapschecked");
        assertTrue(run("S /trapscheck").contains("b\u00a7a has not been triggered."));
    }

    @Test
    void trapTeleport() throws Exception {
        // The name matches ignoring case, and S lands back where the trap was set, not at
        // 90,70,90.
        run("join S 4 64 4 op", "S /trapset a 5", "move S 90 70 90", "S /traptp A");
        assertEquals("S is in world at 4.0 64.0 4.0", run("where S").trim());
        assertTrue(run("S /traptp b").contains("does not exist"));
        assertTrue(run("console /traptp a").contains("Only players can use this command!"));
    }

    @Test
    void version() throws Exception {
        assertTrue(run("console /wctraphouses").contains("WCTrapHouses version: 1.0"));
    }

    @Test
    void reloadReadsEditedConfig() throws Exception {
        // An empty run only starts the console, which writes the default config.yml to be edited.
        run();
        write("config.yml", file("config.yml").replace("remember-checkers: 5", "remember-checkers: 1"));
        assertTrue(run("console /wctraphousesreload", "console /trapslastchecked").contains("(up to) \u00a7b1"));
    }

    @Test
    void lastCheckedOutlivesRestart() throws Exception {
        run("join S 0 64 0 op", "S /trapset a 5", "S /trapscheck", "console /trapscheck");
        stop();
        String checkers = run("console /trapslastchecked");
        // The age reads now because the stub date formatter gives that for under one second.
        assertTrue(checkers.contains("S\u00a7b:\u00a73now ago") && checkers.contains("CONSOLE\u00a7b:"));
    }

    @Test
    void tabCompletesTrapNamesAnyCase() throws Exception {
        run("join S 0 64 0 op", "S /trapset Home 5", "S /trapset hut 5", "S /trapset x 5");
        // The prefix H matches Home and hut ignoring case; an empty last word offers every trap.
        assertEquals("[Home, hut]", run("tab S /traptp H").trim());
        assertEquals("[Home, hut, x]", run("tab S /trapremove ").trim());
    }

    @Test
    void blockActionsInTrapAreRecordedAndTold() throws Exception {
        // The break at 9,64,0 is outside radius 5; the place at 1,64,0 and the ignite at 0,60,0, 4
        // away, are inside.
        String told = run("join S 0 64 0 op", "join B 0 64 0", "S /trapset a 5", "B break 9 64 0",
                "B place 1 64 0", "B ignite 0 60 0");
        // Fire spread or lightning ignites with no player: nothing to record.
        console.plugin.getServer().getPluginManager().callEvent(new BlockIgniteEvent(new Block(
                new Location(console.plugin.getServer().getWorld("world"), 1, 64, 1)), null));
        // S is told about B's place, while B is told nothing.
        assertTrue(told.contains("[S] \u00a7b[TRAPS]\u00a79a\u00a7b:\u00a7cB:place@(1.0,64.0,0.0)"));
        assertFalse(told.contains("[B]"));
        // The file is read after stop, so the second trigger, held back by the wait between saves,
        // has reached it; the player-less ignite adds no third.
        stop();
        String trap = file("traps/a.yml");
        assertTrue(trap.contains("timesTriggered: 2") && trap.contains("t2: B:ignite@(0.0,60.0,0.0)"));
    }

    @Test
    void chestClickAndDragInTrapAreRecorded() throws Exception {
        run("join S 0 64 0 op", "S /trapset a 5", "S click 1 64 0 3", "S drag 1 64 0 4 5");
        assertTrue(run("S /trapscheck a").contains("S:container@(1.0,64.0,0.0)\n\u00a7cS:container@"));
    }

    @Test
    void noPermission() throws Exception {
        assertTrue(run("join B 0 64 0", "B /trapslist").contains("You do not have permission to use this command!"));
    }

    private Traps traps() {
        return ((WCTrapHouses) console.plugin).getTraps();
    }

    @Test
    void checkersKeepTheLatestUpToTheLimit() throws Exception {
        write("config.yml", "remember-checkers: 2\n");
        write("latestcheckers", "A:1\nB:2\nC:3\n");
        run("join S 0 64 0 op", "S /trapset a 5");
        // With remember-checkers 2, starting trims A, B and C to the newest two.
        assertEquals("B:2\nC:3\n", file("latestcheckers"));
        run("S /trapscheck");
        // A new check drops B and appends S after C.
        assertTrue(file("latestcheckers").startsWith("C:3\nS:"));
    }

    @Test
    void trapNamesIgnoreCaseAndSimilarFileNamesAreRefused() throws Exception {
        run("join S 0 64 0 op", "S /trapset a_b 5", "S /trapset A_B 7");
        // As op, S may overwrite, so A_B replaces a_b and the one trap keeps the later spelling
        // and radius 7.
        assertEquals("[S] \u00a79A_B\u00a77 with radius: \u00a747", run("S /trapslist").trim());
        Location at = new Location(console.plugin.getServer().getWorld("world"), 0, 64, 0);
        // a.b is another name, but the stub sanitizer maps both it and a_b to the file name a_b,
        // so it is refused.
        assertEquals("Similar trap exists",
                assertThrows(TrapOverWriteException.class, () -> traps().setTrap("a.b", at, 5)).getMessage());
    }

    @Test
    void trapCoversStrictlyInsideItsRadiusInItsOwnWorld() throws Exception {
        write("traps/lost.yml", "world: gone\nx: 0.0\ny: 64.0\nz: 0.0\nname: lost\nradius: 5\n");
        String check = run("join S 0 64 0 op", "S /trapset a 5", "S break 3 64 4", "S break 2 64 2", "S /trapscheck a");
        // 3,64,4 is exactly 5 away (3, 4, 5 triangle) and is not recorded, while 2,64,2 is about
        // 2.83 away and is, so the radius edge lies outside the trap.
        assertTrue(check.contains("break@(2.0") && !check.contains("break@(3.0"));
        // A location in another world is simply outside, with no exception from measuring across
        // worlds.
        assertFalse(traps().isInTrap(new Location(new World("nether"), 0, 64, 0)));
    }

    @Test
    void triggersAreNumberedAndListedNewestFirstUntilChecked() throws Exception {
        run("join S 0 64 0 op", "S /trapset a 5", "S break 1 64 0", "S place 2 64 0", "S ignite 3 64 0");
        assertTrue(run("S /trapscheck a").contains("ignite@(3.0,64.0,0.0)\n\u00a7cS:place@(2.0,64.0,0.0)\n\u00a7cS:break@"));
        stop();
        assertTrue(file("traps/a.yml").contains("t3: S:ignite"));
        run("join S 0 64 0 op", "S /trapschecked a");
        stop();
        // Marking a checked removes its triggers from the file.
        assertFalse(file("traps/a.yml").contains("t1:"));
    }

    @Test
    void savingAndTellingWaitBetweenTriggers() throws Exception {
        String told = run("join S 0 64 0 op", "S /trapset a 5", "S break 1 64 0", "S break 2 64 0");
        // Under the default waits the second break is neither told nor saved at once.
        assertFalse(told.contains("break@(2.0"));
        assertTrue(file("traps/a.yml").contains("timesTriggered: 1"));
        write("config.yml", "time-before-resave: 0\ntime-before-renotify: 0\n");
        run("S /wctraphousesreload");
        // With both waits at 0, the sleep lets a few milliseconds pass before the next break is
        // told and saved.
        Thread.sleep(5);
        assertTrue(run("S break 3 64 0").contains("break@(3.0"));
        assertTrue(file("traps/a.yml").contains("timesTriggered: 3"));
    }

    @Test
    void startSkipsTrapFilesWithoutNameOrThatFailToLoad() throws Exception {
        write("traps/noname.yml", "radius: 5\n");
        write("traps/bad.yml", "name: [unclosed\n");
        write("traps/good.yml", "world: world\nx: 0.0\ny: 64.0\nz: 0.0\nname: good\nradius: 5\n");
        // The name-less file and the one that fails to load are skipped without stopping the
        // start.
        assertEquals("[CONSOLE] \u00a79good\u00a77 with radius: \u00a745", run("console /trapslist").trim());
    }

    @Test
    void playerSlotsCountOnlyForShiftClickOrCollect() throws Exception {
        String check = run("join S 0 64 0 op", "S /trapset a 5", "S click 1 64 0 30", "S drag 1 64 0 30 31",
                "S click 1 64 0 30 MOVE_TO_OTHER_INVENTORY", "S click 1 64 0 31 COLLECT_TO_CURSOR",
                "S click 1 64 0 2 COLLECT_TO_CURSOR", "S /trapscheck a");
        // Newest first: the collect at chest slot 2, the collect into player slot 31 flagged as a
        // possible false positive, then the shift-click from slot 30; the plain click and the drag
        // on slots 30 and 31 left nothing.
        assertTrue(check.endsWith("a\n\u00a7cS:container@(1.0,64.0,0.0)\n"
                + "\u00a7cS:container (potentially false positive)@(1.0,64.0,0.0)\n\u00a7cS:container@(1.0,64.0,0.0)\n"));
    }
}
