/*
 * Runs the built plug-in in the stub server as a separate process and checks its console text and
 * the files it saves. install lays out a new temporary folder for each test, and every run call
 * starts a new server in that same folder. As a result, config.yml, authorized.yml and
 * usercache.txt carry over between the runs of one test, while output keeps only the last run's
 * text.
 */
package fr.alnenia.maintenance;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.UUID;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class MaintenanceTest {

    @TempDir
    Path folder;
    String latestVersion = "1.0.0-Snapshot";
    String output;

    @BeforeEach
    void install() throws IOException {
        Path plugins = Files.createDirectories(folder.resolve("plugins/DynaSsentials")).getParent();
        Files.copy(Paths.get("target/maintenance.jar"), plugins.resolve("maintenance.jar"));
        // The stub jar is copied in as a second plug-in that serves as the companion;
        // disablesItselfWithoutTheCompanion deletes it.
        Files.copy(Paths.get("stubs/target/bukkit-stub.jar"), plugins.resolve("companion.jar"));
        Files.writeString(plugins.resolve("DynaSsentials/config.yml"),
                "server-name: '&bTest'\ndiscord-invite-link: https://d.test\nwebsite-link: https://s.test\n");
    }

    // Starts the server as the README does, with the update check on a local endpoint.
    void run(String... lines) throws Exception {
        // Port 0 lets the system pick a free port, which is read back for the update URL; each
        // request gets latestVersion as its body.
        HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        http.createContext("/", exchange -> {
            exchange.sendResponseHeaders(200, 0);
            exchange.getResponseBody().write(latestVersion.getBytes(StandardCharsets.UTF_8));
            exchange.close();
        });
        http.start();
        Process server = new ProcessBuilder(System.getProperty("java.home") + "/bin/java",
                "-Dmaintenance.update-url=http://127.0.0.1:" + http.getAddress().getPort() + "/",
                "-jar", Paths.get("stubs/target/bukkit-stub.jar").toAbsolutePath().toString())
                .directory(folder.toFile()).redirectErrorStream(true).start();
        // "stop" is appended and the input is closed, so the server ends after the given lines.
        server.getOutputStream().write((String.join("\n", lines) + "\nstop\n").getBytes(StandardCharsets.UTF_8));
        server.getOutputStream().close();
        // Reading to the end waits until the server process closes its output, so run returns only
        // after the server has stopped.
        output = new String(server.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        http.stop(0);
    }

    void has(boolean expected, String... parts) {
        for (String part : parts) {
            assertEquals(expected, output.contains(part), () -> part + " in\n" + output);
        }
    }

    String saved(String file) throws IOException {
        return Files.readString(folder.resolve("plugins/DynaMaintenance/" + file));
    }

    @Test
    void enablesWithTheCompanion() throws Exception {
        run("maintenance list");
        has(true, "§3[§bDynaMaintenance§3] §5Le plugin est operationnel !", "§cLe plugin n'est plus operationnel !");
        has(false, "Unknown command", "Exception");
    }

    @Test
    void disablesItselfWithoutTheCompanion() throws Exception {
        Files.delete(folder.resolve("plugins/companion.jar"));
        run("maintenance list");
        has(true, "§cVous devez utiliser DynaSsentials !", "Unknown command: maintenance");
        has(false, "Le plugin est operationnel", "Exception");
        // The text must appear exactly once: split gives one more part than there are occurrences
        // when text follows the last one, as "aXb".split("X") gives two parts.
        assertEquals(2, output.split("n'est plus operationnel").length);
    }

    @Test
    void onKicksWhoIsNotWhitelistedAndOffEndsIt() throws Exception {
        run("join Alice", "join Bob", "maintenance add Alice", "maintenance on");
        has(true, "Bob kicked: ", "§cBob§f notre serveur passe en maintenance", "[Alice] §7[§bTest§7] §7Le mode maintenance est maintenant §aactif");
        has(false, "Alice kicked");
        assertTrue(saved("config.yml").contains("maintenance: true"));
        run("maintenance off");
        has(true, "Le mode maintenance est maintenant §cinactif");
        assertTrue(saved("config.yml").contains("maintenance: false"));
    }

    @Test
    void addAndRemoveChangeTheWhitelistOfOnlinePlayersOnly() throws Exception {
        run("join Alice", "maintenance add Alice");
        has(true, "§3Alice§7 a été ajouté a la whitelist");
        // The expected UUID is the one StandInServer derives from "OfflinePlayer:" plus the name.
        assertTrue(saved("authorized.yml").contains(UUID.nameUUIDFromBytes("OfflinePlayer:Alice".getBytes()).toString()));
        // Alice joins again because no player is online at the start of a run; Zed never joins,
        // hence the not-online reply.
        run("join Alice", "maintenance remove Alice", "maintenance add Zed");
        has(true, "§3Alice§7 a été retiré de la whitelist", "§cLe joueur n'est pas en ligne !");
        assertTrue(saved("authorized.yml").contains("authorized: []"));
    }

    @Test
    void delayAnnouncesThenTurnsMaintenanceOn() throws Exception {
        run("join Bob", "maintenance delay 0");
        has(true, "Une maintenance débutera dans : §c0§7 minute(s)\nBob kicked", "§aactif");
        assertTrue(saved("config.yml").contains("maintenance: true"));
    }

    @Test
    void joiningDuringMaintenanceIsRefusedUnlessWhitelisted() throws Exception {
        // Olga joins as an operator and is still expected to be refused; Carol is refused during
        // maintenance but gets in after off.
        run("join Alice", "maintenance add Alice", "maintenance on", "join Carol", "join Olga op", "join Alice",
                "maintenance off", "join Carol");
        has(true, "Carol kicked: ", "Olga kicked", "§9● Notre discord: https://d.test\n§6● Notre site: https://s.test");
        has(false, "Alice kicked", "Exception");
        assertEquals(2, output.split("Carol kicked").length);
    }

    @Test
    void stateAndWhitelistSurviveARestart() throws Exception {
        run("join Alice", "maintenance add Alice", "maintenance on");
        // A second server on the same folder is expected to bring back the on state, the
        // whitelist, and Alice's name from usercache.txt.
        run("maintenance list", "join Alice", "join Bob");
        has(true, "Bob kicked: ", "§fLe serveur est en maintenance !", "Joueurs autorisés a se connecter durant la maintenance: §e[Alice]");
        has(false, "Alice kicked");
    }

    @Test
    void wrongArgumentsGetOneUsageReplyAndChangeNothing() throws Exception {
        run("maintenance", "maintenance foo");
        has(true, "§7[§bTest§7] §cLa commande est incorrecte");
        // Three parts means exactly two usage replies, one for the bare command and one for foo;
        // the missing config.yml shows that neither reply saved any state.
        assertEquals(3, output.split("La commande est incorrecte").length);
        assertFalse(Files.exists(folder.resolve("plugins/DynaMaintenance/config.yml")));
    }

    @Test
    void updateNoticeGoesToOperatorsWhenOutdated() throws Exception {
        run("join Dave op");
        has(true, "§aLe plugin est a jour !");
        has(false, "[Dave]");
        // Serving a different version makes the check report the plug-in as outdated; the notice
        // must reach the operator Dave but not Eve.
        latestVersion = "2.0.0";
        run("join Dave op", "join Eve");
        has(true, "§cLe plugin n'est pas a jour !", "[Dave] §7[§bDynaMaintenance§7] §cLe plugin n'est pas a jour", "version §b§l2.0.0");
        has(false, "[Eve]");
    }
}
