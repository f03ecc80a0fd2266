/*
 * Bukkit plugin entry point that keeps a set of named trap locations, reports when they were
 * triggered, and teleports staff to them, using Essentials for users and teleports. onEnable
 * builds the Traps store, registers the Listeners handler and then reads config.yml through
 * loadConfig, which also builds the Checkers record. onCommand applies a permission gate and hands
 * each command to canCommand, which routes by command name to one private helper per command. Each
 * helper answers in coloured chat and returns or throws so that canCommand can choose Bukkit's
 * return value; false makes Bukkit print the command's usage. Other classes reach the config
 * values, logger and Essentials handle through the getters, and read or write line-based data
 * files through initCustomFile and updateCustomFile.
 */
package me.mart.wctraphouses;

import com.earth2me.essentials.IEssentials;
import com.earth2me.essentials.Teleport;
import com.earth2me.essentials.Trade;
import com.earth2me.essentials.User;
import com.earth2me.essentials.commands.NotEnoughArgumentsException;
import com.earth2me.essentials.utils.DateUtil;

import java.io.File;
import java.io.IOException;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Logger;

import net.ess3.api.InvalidWorldException;

import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.player.PlayerTeleportEvent;
import org.bukkit.plugin.java.JavaPlugin;

public class WCTrapHouses extends JavaPlugin {
    // Logger to which this plugin speaks through
    private final Logger LOGGER = Logger.getLogger("TrapHouses");
    /**
     * Filled by loadConfig from time-before-resave and handed out through getTimeBeforeResave;
     * nothing in this class reads it otherwise.
     */
    private long time_before_resave;
    /**
     * Filled from notify-of-triggers and exposed only through canNotify.
     */
    private boolean notify;
    private long time_before_renotify;
    /**
     * Size handed to the Checkers constructor and echoed as the upper bound in the lastChecked
     * header.
     */
    private int numcheckers;
    /**
     * Replaced by a new instance on every loadConfig, so a config reload swaps out the object this
     * class writes checkers into.
     */
    private Checkers checkers;
    private Traps traps;
    /**
     * Found by name lookup in onEnable; setTrap and trapTP call getUser on it, so they depend on
     * Essentials being loaded.
     */
    private IEssentials ess;

    // Initializing method for the plugin
    @Override
    public void onEnable() {
        // Load the traps
        traps = new Traps(this);
        // Look up the Essentials plugin, used for teleporting players
        ess = (IEssentials) this.getServer().getPluginManager().getPlugin("Essentials");
        // Register the event listener
        this.getServer().getPluginManager().registerEvents(new Listeners(this), this);
        // Load the config.yml file parameters
        loadConfig();
    }

    /**
     * Runs from onEnable and again from the reload command, each time after the config on disk has
     * been read.
     */
    private void loadConfig() {
        // Merges the bundled defaults into the in-memory config, so keys missing from the server's
        // file still return values; saveConfig then writes the merged result back to disk.
        this.getConfig().options().copyDefaults(true);
        this.time_before_resave = this.getConfig().getLong("time-before-resave");
        this.notify = this.getConfig().getBoolean("notify-of-triggers");
        this.time_before_renotify = this.getConfig().getLong("time-before-renotify");
        this.numcheckers = this.getConfig().getInt("remember-checkers");
        this.checkers = new Checkers(this, numcheckers);
        this.saveConfig();
    }

    // Tidyup method for the plugin ( called when plugin is disabled )
    @Override
    public void onDisable() {
        // Save all the traps
        traps.save();
    }

    /**
     * This method is for setting the traps.
     * It handles the sender reading the arguments put in the original trapset command.
     *
     * @param sender is the player who is setting the trap
     * @param commandLabel is the text label for the comman.
     * @param args arguments of the command, which should be 0 is the name of the
     * trap and 1 is the radius around the sender for the trap to be used to check player locations.
     * @throws NotEnoughArgumentsException if there aren't enough arguments.
     * @throws TrapOverWriteException if trying to overwrite a trap without permission.
     * @throws IOException thrown while setting the trap.
     */
    private void setTrap(final CommandSender sender, final String commandLabel,
                         final String[] args) throws NotEnoughArgumentsException,
            TrapOverWriteException, IOException {
        // The trap is placed at the sender's own position, so senders without a location, such as
        // the console, are turned away here.
        if(!(sender instanceof Player)) {
            sender.sendMessage(ChatColor.RED + "Only players can use this command");
            return;
        }
        Player player = (Player) sender;
        User user = this.ess.getUser(player);
        if(args.length < 2) {
            throw new NotEnoughArgumentsException();
        }
        // A non-numeric radius throws NumberFormatException; canCommand treats it as an unexpected
        // error, printing the stack trace, logging a severe message and returning false.
        long radius = Long.valueOf(args[1]);
        Location loc = user.getLocation();
        Location trapLoc = null;
        // This lookup only probes whether the name is taken: either exception leaves trapLoc null,
        // and null counts as free.
        try {
            trapLoc = traps.getTrap(args[0]).getLocation();
        } catch(TrapNotFoundException | InvalidWorldException e) {}
        // An existing name may only be replaced by holders of settraps.overwrite; anyone else gets
        // the exception that canCommand turns into "Trap already exists".
        if(trapLoc != null && !user.isAuthorized("settraps.overwrite")) {
            throw new TrapOverWriteException();
        }
        traps.setTrap(args[0], loc, radius);
        user.sendMessage(ChatColor.GREEN + "Trap " + ChatColor.RED + args[0] +
                ChatColor.GREEN + " with radius " + ChatColor.DARK_RED + radius +
                ChatColor.GREEN + " was successfully added");
    }

    // This method is for removing traps.
    private void removeTrap(
            final CommandSender sender, final String commandLabel, final String[] args
    ) throws Exception {
        // Any exception from traps.removeTrap propagates to canCommand; there a
        // TrapNotFoundException becomes a "no trap called" reply and every other exception returns
        // false.
        if(args.length < 1) {
            throw new NotEnoughArgumentsException();
        }
        traps.removeTrap(args[0]);
        sender.sendMessage(
                ChatColor.GREEN + "Trap " + ChatColor.RED + args[0] +
                ChatColor.GREEN + " was successfully removed"
        );
    }

    private void sendCheckMsg(CommandSender sender, Traps.Trap trap) {
        sendCheckMsg(sender, trap, false);
    }

    /**
     * Builds one message string for one trap. In exact mode a triggered trap lists each entry of
     * getTriggers on its own line; otherwise it gets a one-line summary with first and last
     * trigger times formatted by DateUtil.formatDateDiff. An untriggered trap reads the same in
     * both modes.
     */
    private void sendCheckMsg(CommandSender sender, Traps.Trap trap, boolean exact) {
        String msg;
        msg = ChatColor.BLUE + "The trap ";
        msg += ChatColor.AQUA + trap.getName();
        if (trap.beenTriggered()) {
            if (exact) {
                for (String trigger : trap.getTriggers()) {
                    msg += "\n" + ChatColor.RED + trigger;
                }
            }
            else {
                msg += ChatColor.RED + " has been triggered!";
                msg += " First Triggered: " + DateUtil.formatDateDiff(trap.getFirst());
                msg += " Last triggered: " + DateUtil.formatDateDiff(trap.getLast());
            }
        }
        else {
            msg += ChatColor.GREEN + " has not been triggered.";
        }
        sender.sendMessage(msg);
    }

    private void sendCheckMsgExact(CommandSender sender, Traps.Trap trap) {
        sendCheckMsg(sender, trap, true);
    }

    /**
     * With no argument, records the sender as a checker and summarises every trap. With a trap
     * name, prints that trap's exact trigger list and records nothing.
     */
    private void checkTraps(final CommandSender sender, final String commandLabel, final String[] args) {
        if(traps.getList().isEmpty()) {
            sender.sendMessage(ChatColor.BLUE + "No traps found.");
            return;
        }
        if(args.length == 0) {
            // Only the full overview counts as a check, so the trapslastchecked list grows only
            // through this branch.
            checkers.add(sender.getName(), System.currentTimeMillis());
            for(Traps.Trap trap : traps.getList()) {
                sendCheckMsg(sender, trap);
            }
        }
        else {
            try {
                Traps.Trap trap = traps.getTrap(args[0]);
                sendCheckMsgExact(sender, trap);
            } catch(TrapNotFoundException | InvalidWorldException e) {
                sender.sendMessage(
                        ChatColor.RED + "There is no trap called " + ChatColor.DARK_BLUE + args[0]
                );
            }
        }
    }

    /**
     * Errors are reported per name and not rethrown, so in a multi-name call one unknown name does
     * not stop the names after it.
     */
    private void unTriggerOne(CommandSender sender, String trapname) {
        try {
            traps.markUnTriggered(trapname);
            sender.sendMessage(
                    ChatColor.BLUE + "Trap " + ChatColor.AQUA + trapname +
                    ChatColor.BLUE + " marked as checked"
            );
        }
        catch(TrapNotFoundException e) {
            sender.sendMessage(
                    ChatColor.RED + "There is no trap called " + ChatColor.DARK_BLUE + trapname
            );
        }
    }

    /**
     * Named traps are marked individually. With no names every trap is marked; canCommand only
     * lets that case through for holders of settraps.markallchecked.
     */
    private void trapsChecked(final CommandSender sender, final String commandLabel, final String[] args) {
        if(args.length > 0) {
            for(String trapname : args) {
                unTriggerOne(sender, trapname);
            }
            return;
        }
        for(Traps.Trap trap : traps.getList()) {
            unTriggerOne(sender,trap.getName());
        }
    }

    /**
     * Throws NotEnoughArgumentsException with no name so canCommand can return false and Bukkit
     * shows usage; every other problem is answered in chat here.
     */
    private void trapTP(final CommandSender sender, final String commandLabel, final String[] args) throws NotEnoughArgumentsException {
        if(!(sender instanceof Player)) {
            sender.sendMessage(ChatColor.RED + "Only players can use this command!");
            return;
        }
        if(args.length < 1) {
            throw new NotEnoughArgumentsException();
        }
        Location trapLoc = null;
        try {
            trapLoc = traps.getTrap(args[0]).getLocation();
        } catch(TrapNotFoundException | InvalidWorldException e) {}
        // Null covers both an unknown name and a trap whose world could not be resolved.
        if(trapLoc == null) {
            sender.sendMessage(
                    ChatColor.BLUE + "The warp named " + ChatColor.AQUA + args[0] +
                            ChatColor.BLUE + " does not exist!"
            );
            return;
        }
        User user = this.ess.getUser((Player) sender);
        // A fresh Essentials Teleport is built for each call around the sender's User, so no
        // teleport state is kept between commands.
        Teleport tp = new Teleport(user, (net.ess3.api.IEssentials) this.ess);
        try {
            // The zero-amount Trade means the teleport charges nothing. A failure is logged and
            // the player is told.
            tp.teleport(
                    trapLoc, new Trade(BigDecimal.ZERO, (net.ess3.api.IEssentials) this.ess),
                    PlayerTeleportEvent.TeleportCause.COMMAND
            );
        }
        catch(Exception e) {
            e.printStackTrace();
            this.LOGGER.warning("Problem teleporting player to trap house");
            sender.sendMessage(ChatColor.RED + "Problem teleporting to trap house");
        }
    }

    /**
     * One line per trap with its name and radius; the caller has already dealt with an empty list.
     */
    private void showTraplist(final List<Traps.Trap> traplist, final CommandSender sender) {
        for(Traps.Trap trap : traplist) {
            sender.sendMessage(
                    ChatColor.BLUE + trap.getName() + ChatColor.GRAY +
                    " with radius: " + ChatColor.DARK_RED + trap.getRadius()
            );
        }
    }

    /**
     * Names and times come as two lists read at the same index, so entry i of times is shown as
     * the moment entry i of names last checked.
     */
    private void lastChecked(final CommandSender sender, final String label, final String[] args) {
        List<String> names = checkers.getNames();
        List<Long> times = checkers.getTimes();
        // The header shows the configured maximum, not how many entries follow; with numcheckers 5
        // and two recorded checkers it still says "up to 5".
        sender.sendMessage(
                ChatColor.GRAY + "Showing (up to) " + ChatColor.AQUA + numcheckers +
                ChatColor.GRAY + " latest checkers:"
        );
        for(
                int i = 0, n = names.size();
                i < n;
                i++
        ) {
            // formatDateDiff gives the span between the stored millisecond time and now, and the
            // line appends " ago" to it.
            sender.sendMessage(
                    ChatColor.BLUE + names.get(i) +
                    ChatColor.AQUA + ":" +
                    ChatColor.DARK_AQUA + DateUtil.formatDateDiff(times.get(i)) + " ago"
            );
        }
    }

    // Main method for handling command execution
    private boolean canCommand(
            final CommandSender sender, final Command command,
            final String commandLabel, final String[] args) {
        // Routing uses the command's registered name, so aliases reach the same branch, and the
        // match ignores case.
        final String cmdname = command.getName();
        if (cmdname.equalsIgnoreCase("trapset")) {
            try {
                setTrap(sender, commandLabel, args);
                this.LOGGER.info("Set the trap: " + args[0]);
                return true;
            } catch (final Exception _e) {
                // Returning false here makes Bukkit print the usage text for trapset.
                if (_e instanceof NotEnoughArgumentsException) {
                    return false;
                }
                else if (_e instanceof TrapOverWriteException) {
                    // Returns true because the reply already explains the refusal, so Bukkit adds
                    // no usage text.
                    sender.sendMessage(ChatColor.RED + "Trap already exists");
                    return true;
                } else {
                    _e.printStackTrace();
                    this.LOGGER.severe("Error while setting trap:" + args[0]);
                    return false;
                }
            }
        }
        else if (cmdname.equalsIgnoreCase("trapremove")) {
            try {
                removeTrap(sender, commandLabel, args);
                this.LOGGER.info("Trap removed: " + args[0]);
                return true;
            } catch (final Exception _e) {
                if(_e instanceof TrapNotFoundException) {
                    sender.sendMessage(
                            ChatColor.RED + "There is no trap called " +
                                    ChatColor.DARK_BLUE + args[0]
                    );
                    return true;
                }
                return false;
            }
        }
        else if (cmdname.equalsIgnoreCase("trapslist")) {
            // The list is fetched once and used both for the empty check and for printing.
            final List<Traps.Trap> traplist = traps.getList();
            if(traplist.isEmpty()) {
                sender.sendMessage(ChatColor.BLUE + "No traps found.");
            }
            else {
                showTraplist(traplist, sender);
            }
            return true;
        }
        else if (cmdname.equalsIgnoreCase("trapscheck")) {
            checkTraps(sender, commandLabel, args);
            return true;
        }
        else if (cmdname.equalsIgnoreCase("trapschecked")) {
            // A bare trapschecked marks every trap, so it needs the extra permission; without it
            // the method returns false and Bukkit prints usage.
            if(
                args.length == 0 &&
                !sender.hasPermission("settraps.markallchecked")
            ) {
                return false;
            }
            trapsChecked(sender, commandLabel, args);
            return true;
        }
        else if (cmdname.equalsIgnoreCase("traptp")) {
            try {
                trapTP(sender, commandLabel, args);
                return true;
            }
            catch(NotEnoughArgumentsException _e) {
                return false;
            }
        }
        else if (cmdname.equalsIgnoreCase("wctraphouses")) {
            sender.sendMessage(
                    ChatColor.AQUA + "WCTrapHouses version: " + this.getDescription().getVersion()
            );
            return true;
        }
        else if (cmdname.equalsIgnoreCase("wctraphousesreload")) {
            sender.sendMessage(ChatColor.DARK_RED + "Reloading TrapHouses config!");
            this.LOGGER.info("Reloading config");
            // reloadConfig re-reads config.yml from disk before loadConfig copies its values into
            // the fields; in the other order the fields would keep the old values.
            this.reloadConfig();
            this.loadConfig();
            return true;
        }
        else if(cmdname.equalsIgnoreCase("trapslastchecked")) {
            lastChecked(sender, commandLabel, args);
            return true;
        }
        // Commands not matched above return false.
        return false;
    }

    // Implementation of the command executions method found in JavaPlugin
    // returns if the command execution was successful or not to the executor
    @Override
    public boolean onCommand(final CommandSender sender,
                             final Command command, final String commandLabel, final String[] args) {
        // The command may run if testPermission passes, if the sender is an operator, or if it is
        // the console; a sender failing all three gets this message and true, so no usage text
        // follows.
        if (!command.testPermission(sender) && !sender.isOp() &&
                !(sender instanceof ConsoleCommandSender)) {
            sender.sendMessage(ChatColor.RED +
                    "You do not have permission to use this command!");
            return true;
        }
        return canCommand(sender, command, commandLabel, args);
    }

    // Method for handling tab completion
    @Override
    public List<String> onTabComplete(final CommandSender sender, final Command command,
                                      final String alias, final String[] args) {
        // Suggestions are given only while the first argument is typed, for the four commands that
        // take a trap name.
        if(
            (
                command.getName().equalsIgnoreCase("traptp") ||
                command.getName().equalsIgnoreCase("trapschecked") ||
                command.getName().equalsIgnoreCase("trapscheck") ||
                command.getName().equalsIgnoreCase("trapremove")
            )
            && args.length == 1
        ) {
            final List<String> completions = new ArrayList<>();
            for(Traps.Trap trap : traps.getList()) {
                // The prefix test is case-insensitive, but the trap's stored spelling is offered,
                // so typing "ho" can suggest "House1".
                if(
                    trap.getName().toLowerCase()
                        .startsWith(
                                args[args.length - 1].toLowerCase()
                        )
                ) {
                    completions.add(trap.getName());
                }
            }
            return completions;
        }
        // Other commands and later arguments go to JavaPlugin's default completion.
        return super.onTabComplete(sender, command, alias, args);
    }

    // Getters
    public Logger getLgr() {
        return this.LOGGER;
    }
    public Traps getTraps() {
        return this.traps;
    }
    public long getTimeBeforeResave() {
        return this.time_before_resave;
    }
    public boolean canNotify() {
        return this.notify;
    }
    public long getTimeBeforeRenotify() {
        return this.time_before_renotify;
    }
    public IEssentials getEss() {
        return this.ess;
    }

    // Reads the lines of a custom file (other than config.yml), creating it from the bundled resource first if needed
    public String[] initCustomFile(final String name) {
        //Create the file if it doesn't already exist
        File file = new File(getDataFolder(), name);
        // On first use the file is copied out of the plugin jar under the same name, creating the
        // data folder first so the copy has somewhere to go.
        if(!file.exists()) {
            file.getParentFile().mkdirs();
            this.saveResource(name, false);
        }
        Path path = Paths.get(file.getAbsolutePath());
        try {
            // A read failure yields an empty array, which callers cannot tell apart from an empty
            // file.
            return Files.readAllLines(path, StandardCharsets.UTF_8).toArray(new String[0]);
        } catch(IOException _e) {
            _e.printStackTrace();
            return new String[0];
        }
    }
    public void updateCustomFile(final String filename, final List<String> lines) {
        File file = new File(getDataFolder(), filename);
        Path path = Paths.get(file.getAbsolutePath());
        try {
            // Files.write with no options creates the file or truncates it, so the given lines
            // replace the whole file.
            Files.write(path, lines, StandardCharsets.UTF_8);
            this.LOGGER.info("Updated the file:" + filename);
        }
        catch(IOException _e) {
            _e.printStackTrace();
            this.LOGGER.severe("Unable to update file:" + filename);
        }
    }
}
