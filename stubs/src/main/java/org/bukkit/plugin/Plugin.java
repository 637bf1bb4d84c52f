// Stand-in for the Bukkit API: a plug-in.
package org.bukkit.plugin;

import java.io.File;

public interface Plugin {
    void saveResource(String path, boolean replace);

    File getDataFolder();
}
