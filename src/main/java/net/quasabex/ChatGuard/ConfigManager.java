/*
 * Creates the plugin data folder and two YAML files, config.yml and mutedplayers.yml, and holds a
 * loaded FileConfiguration for each. setup must run first, since it assigns the File fields that
 * reloadConfigFile and saveConfigs read. Main calls setup and then reloadConfigFile, so both files
 * are parsed twice at start. Only the player data file is written back by saveConfigs.
 */
package net.quasabex.ChatGuard;

import java.io.File;
import java.io.IOException;

import net.quasabex.ChatGuard.utils.Utils;

import org.bukkit.Bukkit;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;

public class ConfigManager {
    private Main plugin = Main.getPlugin(Main.class);

    FileConfiguration config;
    public File cfile;

    FileConfiguration playerData;
    public File pfile;

    public void setup() {
        // mkdir creates only the last folder level, so it relies on the parent plugins folder
        // already existing.
        if (!this.plugin.getDataFolder().exists())
            this.plugin.getDataFolder().mkdir();
        this.cfile = new File(this.plugin.getDataFolder(), "config.yml");
        // An existing file is kept as it is; a newly created one starts empty, and loading it
        // gives an empty configuration.
        if (!this.cfile.exists())
            try {
                this.cfile.createNewFile();
                Bukkit.getServer().getConsoleSender().sendMessage(Utils.chat("&e[ChatGuard] &aConfig.yml file created!"));
            } catch (IOException e) {
                Bukkit.getServer().getConsoleSender().sendMessage(Utils.chat("&e[ChatGuard] &cCould not create the Config.yml file"));
            }
        this.config = YamlConfiguration.loadConfiguration(this.cfile);

        this.pfile = new File(this.plugin.getDataFolder(), "mutedplayers.yml");
        if (!this.pfile.exists())
            try {
                this.pfile.createNewFile();
                Bukkit.getServer().getConsoleSender().sendMessage(Utils.chat("&e[ChatGuard] &amutedplayers.yml file created!"));
            } catch (IOException e) {
                Bukkit.getServer().getConsoleSender().sendMessage(Utils.chat("&e[ChatGuard] &cCould not create the mutedplayers.yml file"));
            }
        this.playerData = YamlConfiguration.loadConfiguration(this.pfile);
    }

    public void reloadConfigFile() {
        this.config = YamlConfiguration.loadConfiguration(this.cfile);
        this.playerData = YamlConfiguration.loadConfiguration(this.pfile);
        Bukkit.getServer().getConsoleSender().sendMessage(Utils.chat("&a[ChatGuard] Reloaded config successfully!"));
    }

    /**
     * Writes only the player data; the config field is never saved here.
     */
    public void saveConfigs() {
        try {
            this.playerData.save(this.pfile);
            Bukkit.getServer().getConsoleSender().sendMessage(Utils.chat("&e[ChatGuard] &amutedplayers.yml file has been saved!"));
        } catch (IOException e) {
            Bukkit.getServer().getConsoleSender().sendMessage(Utils.chat("&e[ChatGuard] &cCould not save the mutedplayers.yml file"));
        }
    }
}
