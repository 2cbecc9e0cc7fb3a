package fr.alnenia.maintenance;

import commands.MaintenanceCommand;

import core.YamlAuthorized;
import core.YamlConfig;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

import listeners.PlayerLogin;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;

public class Main extends JavaPlugin {

    public  String versionthis = "1.0.0-Snapshot";

    public boolean updated;

    /**
     * Reads the first line from the SpigotMC legacy update endpoint, or from the URL in the
     * maintenance.update-url system property when it is set, and compares it exactly with
     * versionthis. Any difference, even a newer local build, is reported as out of date. The
     * request runs on the calling thread, so onEnable waits for it. On IOException, updated is
     * left unchanged.
     */
    public void versionChecker(){
        try {
            URL url = new URL(System.getProperty("maintenance.update-url", "https://api.spigotmc.org/legacy/update.php?resource=72743"));
            HttpURLConnection con = (HttpURLConnection) url.openConnection();
            con.setDoOutput(true);
            con.setRequestMethod("GET");
            try (BufferedReader reader = new BufferedReader(new InputStreamReader(con.getInputStream()))) {
                String version = reader.readLine();
                if(!version.equals(versionthis)){
                    colorStr("&3[&bDynaMaintenance&3] &cLe plugin n'est pas a jour !");
                    colorStr("&ehttps://www.spigotmc.org/resources/dynamaintenance-add-ons-dynassentials.72743/");
                    updated = false;
                }else{
                    colorStr("&3[&bDynaMaintenance&3] &aLe plugin est a jour !");
                    updated = true;
                }
            }
        }catch (IOException exception){
            exception.printStackTrace();
        }
    }

    /**
     * Sends the same request but returns the version string, or null when the request fails.
     */
    public String getLatestVersion() {
        try {
            URL url = new URL(System.getProperty("maintenance.update-url", "https://api.spigotmc.org/legacy/update.php?resource=72743"));
            HttpURLConnection con = (HttpURLConnection) url.openConnection();
            con.setDoOutput(true);
            con.setRequestMethod("GET");
            try (BufferedReader reader = new BufferedReader(new InputStreamReader(con.getInputStream()))) {
                return reader.readLine();
            }
        } catch (IOException exception) {
            exception.printStackTrace();
        }
        return null;
    }

    private static Main instance;

    public static Main getInstance() {
        return instance;
    }

    public void colorStr(String string) {
        Bukkit.getConsoleSender().sendMessage(ChatColor.translateAlternateColorCodes('&', string));
    }

    /**
     * These are static so the command handler and scheduled tasks share one state without needing
     * a plugin reference.
     */
    public static boolean ENABLED = false;
    public static int DELAY_BEFORE_MAINTENANCING = 0;
    private static Set<UUID> AUTHORIZED = new HashSet<>();




    private PluginManager pluginManager;

    /**
     * DynaSsentials is required because every command reply reads its server-name setting. Without
     * it, the plugin disables itself.
     */
    @Override
    public void onEnable() {
        instance = this;
        if(Bukkit.getPluginManager().getPlugin("DynaSsentials") != null) {
            // Both stored states are loaded before the command and the login listener are
            // registered, so neither of them starts from the defaults.
            readAuthorized();
            readMaintenanceState();
            versionChecker();
            getCommand("maintenance").setExecutor(new MaintenanceCommand(this));

            pluginManager = this.getServer().getPluginManager();

            colorStr("&3[&bDynaMaintenance&3] &5Le plugin est operationnel !");
            pluginManager.registerEvents(new PlayerLogin(), this);
        }else{
            colorStr("&3[&bDynaMaintenance&3] &cVous devez utiliser DynaSsentials ! https://www.spigotmc.org/resources/dynassentials-le-plugin-de-base-essentiel-100-fran%C3%A7ais.72717/");
            Bukkit.getPluginManager().disablePlugin(this);
        }


    }

    @Override
    public void onDisable() {
        colorStr("&3[&bDynaMaintenance&3] &cLe plugin n'est plus operationnel !");
    }


    /**
     * Returns the live set, not a copy, and MaintenanceCommand changes it directly. readAuthorized
     * replaces the reference, so callers should not hold on to it across a reload.
     */
    public static Set<UUID> getAUTHORIZED() {
        return AUTHORIZED;
    }

    public void readMaintenanceState() {
        new YamlConfig(this).read();
    }

    private void readAuthorized() {
        AUTHORIZED = new YamlAuthorized(this).readAuthorized();
    }
}
