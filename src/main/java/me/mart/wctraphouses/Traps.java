/*
 * Manages trap areas, each a location plus radius stored as its own YAML file in the plugin's
 * traps folder and held in memory under its case-insensitive name. Trap files are loaded at
 * construction and on reload; setTrap and removeTrap edit both the map and the disk. Listeners
 * call isInTrap and markTriggered, which appends a trigger record to every matching trap, then
 * saves and notifies players holding the notify permission, each throttled by a plugin-configured
 * delay. The Trap view class reads those same configurations for callers.
 */
package me.mart.wctraphouses;

import com.earth2me.essentials.EssentialsConf;
import com.earth2me.essentials.utils.StringUtil;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import net.ess3.api.InvalidWorldException;

import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.Server;
import org.bukkit.entity.Player;

public class Traps {
    private WCTrapHouses TH;
    /**
     * Keys compare without case, so "Base" and "base" refer to the same trap; values are the live
     * configurations every method reads and writes.
     */
    private final Map<StringIgnoreCase, EssentialsConf> trapPoints = new HashMap<StringIgnoreCase, EssentialsConf>();
    private final File trapsFolder;

    public Traps(WCTrapHouses plugin) {
        this.TH = plugin;
        trapsFolder = new File(TH.getDataFolder(), "traps");
        if (!trapsFolder.exists())
            trapsFolder.mkdirs();
        reloadConfig();
    }
    
    public boolean isEmpty() {
        return trapPoints.isEmpty();
    }

    /**
     * Names are sorted by String's case-sensitive natural order, so "Zed" comes before "alpha";
     * traps that fail to load are logged and left out.
     */
    public List<Trap> getList() {
        Set<StringIgnoreCase> keysIC = trapPoints.keySet();
        Set<String> keys = new HashSet<>();
        for (final StringIgnoreCase key : keysIC) {
            keys.add(key.getString());
        }
        List<String> sortedKeys = asSortedList(keys);
        List<Trap> traps = new ArrayList<>();
        for (String name : sortedKeys) {
            try {
                traps.add(getTrap(name));
            } catch (TrapNotFoundException | InvalidWorldException e) {
                e.printStackTrace();
                TH.getLgr().severe("Could not load existing trap (" + name + ")");
            }
        }
        return traps;
    }

    /**
     * The returned Trap wraps the same configuration object held in the map, so later writes show
     * through it.
     */
    public Trap getTrap(String trap) throws TrapNotFoundException, InvalidWorldException {
        final EssentialsConf conf = trapPoints.get(new StringIgnoreCase(trap));
        if (conf == null)
            throw new TrapNotFoundException();
        return new Trap(conf, TH.getServer());
    }

    /**
     * An existing name, in any case, updates that trap in place; a new name is refused if a file
     * with its sanitized name already exists.
     */
    public void setTrap(String name, Location loc, long radius) throws TrapOverWriteException, IOException {
        String filename = StringUtil.sanitizeFileName(name);
        EssentialsConf conf = trapPoints.get(new StringIgnoreCase(name));
        // create config for a new trap
        if (conf == null) {
            final File confFile = new File(trapsFolder, filename + ".yml");
            if (confFile.exists()) {
                throw new TrapOverWriteException("Similar trap exists");
            }
            conf = new EssentialsConf(confFile);
            trapPoints.put(new StringIgnoreCase(name), conf);
        }
        // write data
        conf.setProperty(null, loc);
        conf.setProperty("name", name);
        conf.setProperty("radius", radius);
        // Redefining a trap clears the triggered flag but leaves stored trigger records and
        // counters.
        conf.setProperty("triggered", false);

        try {
            conf.saveWithError();
        } catch (IOException ex) {
            // The cause is replaced by a message key; a new trap stays in the map even when this
            // save fails.
            throw new IOException("invalidTrapName");
        }
    }

    public void removeTrap(String name) throws Exception {
        EssentialsConf conf = trapPoints.get(new StringIgnoreCase(name));
        if (conf == null)
            throw new TrapNotFoundException();
        // The file is deleted first; if deletion fails, the map entry remains and the trap stays
        // active.
        if (!conf.getFile().delete()) {
            throw new Exception("trapDeleteError");
        }
        trapPoints.remove(new StringIgnoreCase(name));
    }

    /**
     * Rebuilds the map from disk, keyed by each file's stored name rather than its file name;
     * files lacking a name are ignored, and a file that fails to load is logged and skipped
     * without stopping the rest.
     */
    public final void reloadConfig() {
        trapPoints.clear();
        final File[] listOfFiles = trapsFolder.listFiles();
        if (listOfFiles.length >= 1) {
            for (int i = 0; i < listOfFiles.length; i++) {
                String filename = listOfFiles[i].getName();
                if (listOfFiles[i].isFile() && filename.endsWith(".yml")) {
                    try {
                        EssentialsConf conf = new EssentialsConf(listOfFiles[i]);
                        conf.load();
                        String name = conf.getString("name");
                        if (name != null) {
                            trapPoints.put(new StringIgnoreCase(name), conf);
                        }
                    } catch (final Exception ex) {
                        TH.getLgr().warning("Error loading trap file: " + filename);
                    }
                }
            }
        }
    }
    /**
     * Every trap containing loc is updated, not just the first. A record reads like
     * "player1:break@(10.0,64.0,-3.0)". On a first trigger the count becomes 1 and the record goes
     * to triggers.t1; afterwards the count goes from 1 to 2 and the record is stored at
     * triggers.t2, and so on.
     */
    public void markTriggered(Player player, Location loc, String type) {
        List<String> intraps = inTraps(loc, false);
        String xyz = "(" + loc.getX() + "," + loc.getY() + "," + loc.getZ() + ")";
        String trigmsg = player.getName() + ":" + type + "@" + xyz;
        for (final String trapname : intraps) {
            EssentialsConf trapConf = trapPoints.get(new StringIgnoreCase(trapname));
            long curtime = System.currentTimeMillis();
            if (trapConf.hasProperty("triggered") && trapConf.getBoolean("triggered")) {// Trap previously triggered
                // If the count is missing while triggered is true, it is taken as 1, so the next
                // record lands at t2.
                long prev_triggered = 1;
                if (trapConf.hasProperty("timesTriggered"))
                    prev_triggered = trapConf.getLong("timesTriggered");
                long newtriggered = prev_triggered + 1;
                trapConf.setProperty("timesTriggered", newtriggered);
                trapConf.setProperty("triggers.t" + newtriggered, trigmsg);
                
            } else {// Trap not previously triggered
                trapConf.setProperty("triggered", true);
                trapConf.setProperty("triggeredfirst", curtime);
                trapConf.setProperty("timesTriggered", 1L);
                trapConf.setProperty("triggers.t1", trigmsg);
            }
            trapConf.setProperty("triggeredlast", curtime);
            seeAboutSaving(trapConf);
            seeAboutNotifying(trapConf, trigmsg);
        }
    }
    /**
     * getTrap only confirms the trap exists; the trap's records triggers.t1 through triggers.tN
     * for the stored count N are then removed and the counter reset, while triggeredfirst and
     * triggeredlast are kept.
     */
    public void markUnTriggered(String trapname) throws TrapNotFoundException {
        Trap trap = null;
        try {
            trap = getTrap(trapname);
        } catch (TrapNotFoundException | InvalidWorldException e) {
            throw new TrapNotFoundException();
        }
        if (trap != null) {
            EssentialsConf conf = trapPoints.get(new StringIgnoreCase(trapname));
            conf.setProperty("triggered", false);
            long times_triggered = 0;
            if (conf.hasProperty("timesTriggered")) {
                times_triggered = conf.getLong("timesTriggered");
                conf.setProperty("timesTriggered", 0L);
            }
            for (long i = times_triggered; i > 0; i--) {
                conf.removeProperty("triggers.t" + i);
            }
            seeAboutSaving(conf);
        }
    }
    
    /**
     * Saves at most once per resave interval per trap; with a 30-second interval, wait is 30000
     * ms, and changes made inside that window stay in memory until a later save or a call to save.
     */
    private void seeAboutSaving(EssentialsConf conf) {
        long wait = TH.getTimeBeforeResave()*1000L; // in milisec
        if (!conf.hasProperty("lastsaved") ||
                System.currentTimeMillis() - conf.getLong("lastsaved") > wait) {
            conf.setProperty("lastsaved", System.currentTimeMillis());
            conf.forceSave();
        }
    }
    
    private void seeAboutNotifying(EssentialsConf conf, String msg) {
        if (TH.canNotify()) {
            // lastnotify is only set in memory, so it reaches disk with the next save that
            // happens.
            long wait = TH.getTimeBeforeRenotify()*1000L; // in milisec
            if (!conf.hasProperty("lastnotify") || 
                    System.currentTimeMillis() - conf.getLong("lastnotify") > wait) {
                conf.setProperty("lastnotify", System.currentTimeMillis());
                msg = ChatColor.AQUA + "[TRAPS]" + ChatColor.BLUE + conf.getString("name") +
                        ChatColor.AQUA + ":" + ChatColor.RED + msg;
                Collection<Player> online = TH.getEss().getOnlinePlayers();
                for (final Player player : online) {
                    if (player.hasPermission("settraps.notify")) {
                        player.sendMessage(msg);
                    }
                }
            }
        }
    }
    private List<String> inTraps(Location loc, boolean first) {
        List<String> intraps = new ArrayList<>();
        if (loc == null)
            return intraps;
        for (StringIgnoreCase trapname : trapPoints.keySet()) {
            final Trap trap;
            try {
                trap = getTrap(trapname.getString());
            } catch (TrapNotFoundException | InvalidWorldException e) {
                e.printStackTrace();
                TH.getLgr().severe("Could not load existing trap (" + trapname.getString() + ")");
                continue;
            }
            // A trap whose world is not loaded yields a null location and is skipped.
            Location traploc = trap.getLocation();
            Long radius = trap.getRadius();
            if (traploc != null && loc.getWorld().equals(traploc.getWorld()) && loc.distance(traploc) < radius) {
                intraps.add(trapname.getString());
                if (first)
                    return intraps;
            }
        }
        return intraps;
    }
    
    public boolean isInTrap(Location loc) {
        return !inTraps(loc, true).isEmpty();
    }
    
    /**
     * Writes every loaded trap regardless of the resave throttle, flushing changes held back by
     * seeAboutSaving.
     */
    public void save() {
        for (final StringIgnoreCase key : trapPoints.keySet()) {
            EssentialsConf conf = trapPoints.get(key);
            conf.forceSave();
        }
    }
    
    /**
     * Hashes the English-locale lowercase form so that case variants, which equalsIgnoreCase
     * treats as equal, also hash alike, as HashMap requires.
     */
    private static class StringIgnoreCase {
        private final String string;

        public StringIgnoreCase(final String string) {
            this.string = string;
        }

        @Override
        public int hashCode() {
            return getString().toLowerCase(Locale.ENGLISH).hashCode();
        }

        @Override
        public boolean equals(final Object o) {
            if (o instanceof StringIgnoreCase) {
                return getString().equalsIgnoreCase(((StringIgnoreCase)o).getString());
            }
            return false;
        }

        public String getString() {
            return string;
        }
    }
    /**
     * Read-only view over one trap's configuration; each getter reads the configuration afresh on
     * every call.
     */
    public static class Trap {
        private EssentialsConf conf;
        private Server server;
        public Trap(EssentialsConf econf, Server eserver) {
            this.conf = econf;
            this.server = eserver;
        }
        public String getName() {
            return conf.getString("name");
        }
        /**
         * Returns null when the stored world is not loaded.
         */
        public Location getLocation() {
            try {
                return conf.getLocation(null, server);
            } catch (InvalidWorldException e) {
                return null;
            }
        }
        public long getRadius() {
            return conf.getLong("radius");
        }
        public long getFirst() {
            return conf.getLong("triggeredfirst");
        }
        public long getLast() {
            return conf.getLong("triggeredlast");
        }
        public boolean beenTriggered() {
            if (conf.hasProperty("triggered") && conf.getBoolean("triggered")) {// Trap previously triggered
                return true;
            }
            return false;
        }
        /**
         * Records come back newest first, from triggers.t{count} down to triggers.t1; a trap with
         * no count gives an empty list.
         */
        public List<String> getTriggers() {
            List<String> triggers = new ArrayList<>();
            if (conf.hasProperty("timesTriggered")) {
                long i = conf.getLong("timesTriggered");
                while (i > 0) {
                    triggers.add(conf.getString("triggers.t" + i--));
                }
                return triggers;
            } else {
                return triggers;
            }
        }
    }
    /**
     * Sorts a copy, leaving the input collection untouched.
     */
    public static <T extends Comparable<? super T>> List<T> asSortedList(Collection<T> c) {
      List<T> list = new ArrayList<>(c);
      Collections.sort(list);
      return list;
    }
}
