/*
 * Runs the ChatGuard plug-in end to end inside the Server class from org.bukkit. Each test calls
 * start, which points System.out at a buffer, may write config.yml into a fresh temporary server
 * folder, and loads the compiled classes from target/classes. Console lines then go through send.
 * send hands each line to Server.handle and returns, then clears, everything printed since the
 * previous call, so each assertion sees only the output of its own lines. Cooldown time passes by
 * calling Server.tick by hand, not by waiting. After each test, restoreConsole puts back the
 * stream captured when the class loaded.
 */
package net.quasabex.ChatGuard;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.UUID;

import org.bukkit.Server;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Each job of the plug-in, loaded from the build by the stand-in server and driven by console lines.
 */
class ChatGuardTest {
    /**
     * Captured when the class loads, before any test swaps System.out, so restoreConsole can put
     * the real stream back.
     */
    private static final PrintStream console = System.out;
    /**
     * Collects everything the server and the plug-in print during a test; send empties it after
     * each read.
     */
    private final ByteArrayOutputStream out = new ByteArrayOutputStream();
    private Server server;

    /**
     * JUnit gives each test a new empty folder, so config.yml, mutedplayers.yml and saved
     * cooldowns never carry over between tests.
     */
    @TempDir
    File folder;

    /**
     * Starts the server with the plug-in; a given config.yml is written first.
     */
    private String start(String config) throws Exception {
        // Redirected before the server exists, so the enable message is captured too.
        System.setOut(new PrintStream(out, true, StandardCharsets.UTF_8));
        if (config != null) {
            // Written before load so the plug-in finds it while enabling; the folder must match
            // the data folder Server.load builds from plugin.yml's name.
            Files.createDirectories(path(""));
            Files.writeString(path("config.yml"), config);
        }
        server = new Server(folder);
        // Reads the build output, so the classes and plugin.yml must already be compiled; load
        // also enables the plug-in, and start returns what that printed.
        server.load(new File("target/classes"));
        return send();
    }

    /**
     * Handles console lines and returns what was printed since the last call.
     */
    private String send(String... lines) {
        for (String line : lines)
            server.handle(line);
        String printed = out.toString(StandardCharsets.UTF_8);
        out.reset();
        return printed;
    }

    /**
     * An empty name gives the plug-in's data folder itself.
     */
    private Path path(String name) {
        return folder.toPath().resolve("plugins/ChatGuard/" + name);
    }

    /**
     * Reads config.yml from disk on each call, so assertions see only what the plug-in has
     * actually saved.
     */
    private FileConfiguration savedConfig() {
        return YamlConfiguration.loadConfiguration(path("config.yml").toFile());
    }

    @AfterEach
    void restoreConsole() {
        System.setOut(console);
    }

    @Test
    void enableWritesTheConfigAndCreatesTheMutedPlayersFile() throws Exception {
        assertTrue(start(null).contains("ChatGuard has been enabled!"));
        assertEquals(Files.readString(Path.of("target/classes/config.yml")), Files.readString(path("config.yml")));
        assertTrue(Files.exists(path("mutedplayers.yml")));
    }

    @Test
    void disableSaysSo() throws Exception {
        start(null);
        assertTrue(send("stop").contains("ChatGuard has been successfully disabled!"));
    }

    @Test
    void bannedWordsAreMaskedInAnyCase() throws Exception {
        start(null);
        send("join Steve", "op Admin", "join Admin", "join Alex", "Admin: /chatguard ban Creeper");
        // Only Creeper was banned here, so noob comes from the default config; NoOb and noob both
        // become four stars, so matching ignores case.
        assertEquals("<Steve> you ****, ****", send("Steve: you NoOb, noob").trim());
        assertEquals("<Alex> a ******* here", send("Alex: a creeper here").trim());
    }

    @Test
    void aDotAfterTheFirstCharacterIsRefused() throws Exception {
        start(null);
        // In a.b the dot sits at index 1, so the message is refused with a private note; in .hi
        // the dot is first and the chat prints.
        assertEquals("[to Steve] ChatGuard | You may not use that character!", send("join Steve", "Steve: a.b").trim());
        assertEquals("<Alex> .hi", send("join Alex", "Alex: .hi").trim());
    }

    @Test
    void aMutedPlayerIsSilenced() throws Exception {
        start(null);
        // Muting by STEVE silences Steve, so the player lookup ignores case.
        send("op Admin", "join Admin", "join Steve", "Admin: /chatguard mute STEVE");
        assertEquals("[to Steve] ChatGuard | You are muted", send("Steve: hello").trim());
    }

    @Test
    void theCooldownRefusesUntilTheTimerRunsOut() throws Exception {
        start(null);
        send("join Steve", "Steve: hello");
        assertEquals("[to Steve] ChatGuard | You must wait 3 more before chatting again!", send("Steve: again").trim());
        // After 45 ticks the wait still reads 0, and only the 46th tick lets the message through.
        for (int i = 0; i < 45; i++)
            server.tick();
        assertTrue(send("Steve: again").contains("You must wait 0 more"));
        server.tick();
        assertEquals("<Steve> again", send("Steve: again").trim());
        // With the cooldown off, Steve chats at once after reload, while noob is still masked from
        // the word list.
        Files.writeString(path("config.yml"), "cooldown-enabled: false\n");
        send("op Admin", "join Admin", "Admin: /chatguard reload");
        assertEquals("<Steve> a ****", send("Steve: a noob").trim());
    }

    @Test
    void everyMessagePassesWhenTheFilterIsOff() throws Exception {
        start("enabled: false\n");
        // Both identical lines print unchanged, so the dot rule, the mask and the cooldown all
        // stay off.
        assertEquals("<Steve> a.b noob\n<Steve> a.b noob", send("join Steve", "Steve: a.b noob", "Steve: a.b noob").trim());
    }

    @Test
    void theCooldownIsKeptAcrossQuitAndJoin() throws Exception {
        // Starts with an is_muted flag under steve; joining must clear it in config.yml.
        start("steve:\n  is_muted: true\n");
        send("join Steve");
        assertFalse(savedConfig().getBoolean("steve.is_muted", true));
        send("Steve: hello", "quit Steve");
        // The same name-based UUID that Player.getUniqueId builds, so the key matches what the
        // plug-in saved on quit.
        UUID uuid = UUID.nameUUIDFromBytes("Steve".getBytes(StandardCharsets.UTF_8));
        assertEquals(3, savedConfig().getInt(uuid + ".cooldown_time"));
        // Sixty ticks pass while Steve is offline, yet the wait still reads 3 after rejoining, so
        // the stored time does not run down while away.
        for (int i = 0; i < 60; i++)
            server.tick();
        assertTrue(send("join Steve", "Steve: again").contains("You must wait 3 more"));
    }

    @Test
    void reloadRereadsTheConfigFile() throws Exception {
        start(null);
        Files.writeString(path("config.yml"), "enabled: false\n");
        assertTrue(send("op Admin", "join Admin", "Admin: /chatguard reload").contains("All ChatGuard configurations have been reloaded!"));
        // a.b would be refused with the filter on, so seeing it printed shows that the reload took
        // effect.
        assertEquals("<Admin> a.b", send("Admin: a.b").trim());
    }

    @Test
    void muteTogglesAndSavesTheFlag() throws Exception {
        start(null);
        send("op Admin", "join Admin");
        assertTrue(send("Admin: /chatguard mute Steve").contains("Steve has been muted"));
        assertTrue(savedConfig().getBoolean("muted_players.steve"));
        assertTrue(send("Admin: /chatguard mute Steve").contains("Steve has been unmuted"));
        assertFalse(savedConfig().getBoolean("muted_players.steve", true));
        assertTrue(send("Admin: /chatguard mute").contains("You must specify a player to mute!"));
    }

    @Test
    void banAndUnbanEditTheWordList() throws Exception {
        start(null);
        send("op Admin", "join Admin");
        // The two replies without an argument carry no ChatGuard prefix, unlike the first four.
        assertEquals("""
                [to Admin] ChatGuard | The word Creeper has been banned
                [to Admin] ChatGuard | The word Creeper is already banned!
                [to Admin] ChatGuard | The word Creeper has been unbanned
                [to Admin] ChatGuard | The word Creeper isn't banned!
                [to Admin] You must specify a word to ban!
                [to Admin] You must specify a word to unban!
                """, send("Admin: /chatguard ban Creeper", "Admin: /chatguard ban Creeper", "Admin: /chatguard unban Creeper",
                "Admin: /chatguard unban Creeper", "Admin: /chatguard ban", "Admin: /chatguard unban"));
        // A word banned before a reload is still masked after it.
        send("Admin: /chatguard ban Creeper", "Admin: /chatguard reload");
        assertEquals("<Admin> a *******", send("Admin: a creeper").trim());
    }

    @Test
    void helpAndUnknownSubcommandsShowTheHelp() throws Exception {
        start(null);
        send("op Admin", "join Admin");
        assertTrue(send("Admin: /chatguard help").contains("Version 1.2.1"));
        // An unknown subcommand shows the same help, checked through its version line.
        assertTrue(send("Admin: /chatguard what").contains("Version 1.2.1"));
    }

    @Test
    void onlyAdminPlayersGetAnAnswer() throws Exception {
        start(null);
        // Steve is never made op, so Player.hasPermission gives false.
        assertEquals("[to Steve] ChatGuard | You do not have permission to do this.", send("join Steve", "Steve: /chatguard mute Alex").trim());
        // Neither a bare /chatguard from a non-op nor help from the console prints anything, even
        // though the console holds every permission.
        assertEquals("", send("Steve: /chatguard", "/chatguard help"));
    }

    @Test
    void aCooldownTimeThatIsNotANumberDisablesThePlugin() throws Exception {
        // soon is no number; the failure shows once Steve chats, the plug-in then disables itself,
        // and later chat passes unfiltered.
        start("chat-cooldown-time: soon\n");
        String printed = send("join Steve", "Steve: hello");
        assertTrue(printed.contains("Cooldown time in config is not a number! Disabling ChatGuard"));
        assertTrue(printed.contains("ChatGuard has been successfully disabled!"));
        assertEquals("<Steve> a.b", send("Steve: a.b").trim());
    }

    @Test
    void saveConfigsWritesTheMutedPlayersFile() throws Exception {
        start(null);
        ConfigManager configs = new ConfigManager();
        configs.setup();
        // Deleted after setup, so only saveConfigs can bring the file back.
        Files.delete(path("mutedplayers.yml"));
        configs.saveConfigs();
        assertTrue(send().contains("mutedplayers.yml file has been saved!"));
        assertTrue(Files.exists(path("mutedplayers.yml")));
    }
}
