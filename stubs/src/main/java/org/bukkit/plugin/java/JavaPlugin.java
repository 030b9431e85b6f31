// Stand-in for the server API.
package org.bukkit.plugin.java;

import org.bukkit.Server;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.plugin.Plugin;

public abstract class JavaPlugin implements Plugin {
    private Server server;
    private FileConfiguration config;

    public final void init(Server server) {
        this.server = server;
        // Reads only the bundled config.yml, not the data folder's file.
        config = new FileConfiguration(getClass().getResourceAsStream("/config.yml"));
    }

    public void onEnable() {}
    public void onDisable() {}
    public Server getServer() { return server; }
    public FileConfiguration getConfig() { return config; }
}
