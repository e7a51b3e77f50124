/*
 * Drives the LoveSneak plugin through the stub Server: each test can write a config.yml into a
 * JUnit temp plugins folder, enables the plugin from plugin.yml, and makes two permitted players
 * sneak one block apart, facing each other. It then ticks the server and counts printed particle
 * and sound lines. System.out is redirected into out, and count clears it before each 20-tick run,
 * so each assertion sees only the lines from that run.
 */
package com.normezo.lovesneak;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;

import org.bukkit.Location;
import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.entity.Player;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class LoveSneakTest {

    @TempDir
    Path plugins;
    private final Server server = new Server();
    private final World world = new World();
    private final ByteArrayOutputStream out = new ByteArrayOutputStream();
    private Player romeo;
    private Player juliet;

    // Enables the plugin (with this config.yml unless null); then two lovers sneak.
    private LoveSneak enable(String config) throws Exception {
        if (config != null) {
            // The folder name must equal the plugin.yml name, which Server.enable resolves as the
            // data folder; otherwise the plugin would read its default file instead of this one.
            Files.writeString(Files.createDirectories(plugins.resolve("Acme-LoveSneak")).resolve("config.yml"), config);
        }
        // Redirected before enabling so that the startup banner is captured in out.
        System.setOut(new PrintStream(out));
        LoveSneak plugin = (LoveSneak) server.enable(plugins);
        romeo = sneaker(0, 0, LoveSneak.PERMISSION);
        // Juliet stands one block along +z with yaw 180, while Romeo has yaw 0, so the two look
        // straight at each other.
        juliet = sneaker(1, 180, LoveSneak.PERMISSION);
        return plugin;
    }

    private Location at(double z, float yaw) {
        return new Location(world, 0, 64, z, yaw, 0);
    }

    private Player sneaker(double z, float yaw, String... permissions) throws Exception {
        Player player = new Player(at(z, yaw), permissions);
        server.sneak(player, true);
        return player;
    }

    private long count(String text) {
        out.reset();
        // Each count covers 20 ticks, which is four runs per task when heart-interval is 5.
        server.tick(20);
        return out.toString().lines().filter(line -> line.contains(text)).count();
    }

    @Test
    void enableWritesDefaultConfigAndLogsBanner() throws Exception {
        enable(null);
        assertTrue(out.toString().contains("1.5 bloku(ow)\nWymagane patrzenie na siebie: TAK\n"
                + "Permission node: lovesneak.use"));
    }

    @Test
    void editedSettingsTakeEffectAndWrongKindGivesDefault() throws Exception {
        // A love-range of far is not a number, so it falls back to the 1.5 default shown in the
        // banner.
        enable("love-range: far\nheart-interval: 5\nrequire-facing-each-other: false\nsound-chance: 1");
        assertTrue(out.toString().contains("milosci: 1.5 bloku(ow)\nWymagane patrzenie na siebie: NIE"));
        juliet.location = at(1.5, 0);
        // Interval 5 over 20 ticks gives four runs for each of the two sneakers' tasks, so 8
        // lines. Juliet looks away at exactly 1.5 blocks, and she still counts because facing is
        // switched off and the range bound is expected to be inclusive.
        assertEquals(8, count("HEART"));
        // A sound-chance of 1 makes every heart run play the sound as well.
        assertEquals(8, count("VILLAGER"));
    }

    @Test
    void loversGetHeartsMidwayFromOneTaskEach() throws Exception {
        enable(null);
        // The hearts appear at the midpoint of z 0 and z 1, which is 0.5, and y is 64 plus 1.2.
        assertEquals(4, count("3 HEART at (0.00, 65.20, 0.50)"));
        // A second sneak-down event for Romeo must not start another task, so the count stays at
        // 4.
        server.sneak(romeo, true);
        assertEquals(4, count("HEART"));
    }

    @Test
    void heartsOnlyForPermittedPlayersInRangeFacingEachOther() throws Exception {
        enable(null);
        // An extra sneaker without the permission stands one block from Romeo and faces him; he
        // must add no hearts in any of the cases below.
        sneaker(1, 180);
        // At 1.6 blocks Juliet is past the default range of 1.5.
        juliet.location = at(1.6, 180);
        assertEquals(0, count("HEART"));
        // Yaw 230 turns her 50 degrees off the line to Romeo, and that is still accepted.
        juliet.location = at(1.5, 230);
        assertEquals(4, count("HEART"));
        // Yaw 90 looks along -x, which is 90 degrees off the line to Romeo.
        juliet.location = at(1, 90);
        assertEquals(0, count("HEART"));
        // Standing on Romeo's exact spot, at zero distance, gives no hearts.
        juliet.location = at(0, 180);
        assertEquals(0, count("HEART"));
    }

    @Test
    void standingUpCancelsTheTaskAndGoingOfflineEndsIt() throws Exception {
        enable(null);
        server.sneak(juliet, false);
        // She sneaks again without an event: only Romeo's task is left to find her.
        juliet.sneaking = true;
        // Romeo's task alone yields 2 hearts in 20 ticks, half of the 4 that both tasks give.
        assertEquals(2, count("HEART"));
        // No event is fired here, so Romeo's task itself must notice that he is offline and stop.
        romeo.online = false;
        assertEquals(0, count("HEART"));
    }

    @Test
    void disableCancelsEveryTask() throws Exception {
        enable(null).onDisable();
        assertTrue(out.toString().contains("wylaczony"));
        assertEquals(0, count("HEART"));
    }
}
