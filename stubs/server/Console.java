package server;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import com.earth2me.essentials.Essentials;

import org.bukkit.Location;
import org.bukkit.Server;
import org.bukkit.block.Block;
import org.bukkit.block.Chest;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockIgniteEvent;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.event.inventory.InventoryAction;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryDragEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.java.JavaPlugin;

// Stand-in for the game server, on the stand-in API of stubs/; not shipped. It loads the Essentials
// replacement and the plug-in that plugin.yml names, then takes players' commands and actions from
// standard input, one a line, until "stop".
public class Console {
    private final Server server = new Server("world");
    private final ConsoleCommandSender console = new ConsoleCommandSender();
    private final Map<String, Command> commands = new HashMap<>();
    private final Map<String, Player> players = new HashMap<>();
    public final JavaPlugin plugin;

    public Console(File dataFolder) throws ReflectiveOperationException {
        server.getPluginManager().addPlugin("Essentials", new Essentials(server));
        PluginDescriptionFile description = new PluginDescriptionFile(
                Console.class.getClassLoader().getResourceAsStream("plugin.yml"));
        for (Map.Entry<String, Map<String, Object>> command : description.getCommands().entrySet()) {
            commands.put(command.getKey(), new Command(command.getKey(),
                    (String) command.getValue().get("permission"), (String) command.getValue().get("usage")));
        }
        plugin = (JavaPlugin) Class.forName(description.getMain()).getDeclaredConstructor().newInstance();
        plugin.init(server, description, dataFolder);
        plugin.onEnable();
    }

    public static void main(String[] args) throws Exception {
        Console console = new Console(new File("plugins/WCTrapHouses"));
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line = in.readLine(); line != null && !line.trim().equals("stop"); line = in.readLine()) {
            try {
                console.handle(line);
            } catch (Exception e) {
                // As a server does, the console reports what the plug-in threw and goes on.
                e.printStackTrace();
            }
        }
        console.plugin.onDisable();
    }

    public void handle(String line) throws ReflectiveOperationException {
        String[] w = line.trim().split("\\s+");
        if (w[0].isEmpty()) {
            return;
        } else if (w[0].equals("join")) {
            Set<String> permissions = new HashSet<>(Arrays.asList(w).subList(5, w.length));
            Player player = new Player(w[1], at(w, 2), permissions.contains("op"), permissions);
            server.getOnlinePlayers().remove(players.put(w[1], player));
            server.getOnlinePlayers().add(player);
        } else if (w[0].equals("move")) {
            player(w[1]).teleport(at(w, 2));
        } else if (w[0].equals("where")) {
            Location l = player(w[1]).getLocation();
            System.out.println(w[1] + " is in " + l.getWorld().getName() + " at " + l.getX() + " " + l.getY() + " " + l.getZ());
        } else if (w[0].equals("tab")) {
            // Split again keeping a trailing space as an empty last argument.
            String[] t = line.replaceFirst("^\\s+", "").split("\\s+", -1);
            String[] args = Arrays.copyOfRange(t, 3, t.length);
            // A null from onTabComplete is printed as null here, while Bukkit then offers the
            // names of online players.
            System.out.println(plugin.onTabComplete(sender(w[1]), command(w[2]), w[2].substring(1), args));
        } else if (w.length > 1 && w[1].startsWith("/")) {
            CommandSender sender = sender(w[0]);
            Command command = command(w[1]);
            // Unlike Bukkit, which tests the command's plugin.yml permission before calling
            // onCommand and refuses senders without it, this console calls onCommand for every
            // sender.
            if (!plugin.onCommand(sender, command, w[1].substring(1), Arrays.copyOfRange(w, 2, w.length))) {
                sender.sendMessage(command.getUsage());
            }
        } else {
            server.getPluginManager().callEvent(event(player(w[0]), w));
        }
    }

    private Event event(Player player, String[] w) {
        Location at = at(w, 2);
        Inventory chest = new Inventory(new Chest(), 27, at);
        switch (w[1]) {
            case "break":
                return new BlockBreakEvent(new Block(at), player);
            case "place":
                return new BlockPlaceEvent(new Block(at), player);
            case "ignite":
                return new BlockIgniteEvent(new Block(at), player);
            case "click":
                return new InventoryClickEvent(player, chest, Integer.parseInt(w[5]),
                        InventoryAction.valueOf(w.length > 6 ? w[6] : "PICKUP_ALL"));
            case "drag":
                Set<Integer> slots = new HashSet<>();
                for (int i = 5; i < w.length; i++) {
                    slots.add(Integer.parseInt(w[i]));
                }
                return new InventoryDragEvent(player, chest, slots);
            default:
                throw new IllegalArgumentException("Unknown line: " + String.join(" ", w));
        }
    }

    private Location at(String[] w, int i) {
        return new Location(server.getWorld("world"),
                Double.parseDouble(w[i]), Double.parseDouble(w[i + 1]), Double.parseDouble(w[i + 2]));
    }

    private Player player(String name) {
        if (!players.containsKey(name)) {
            throw new IllegalArgumentException("No player " + name + " has joined");
        }
        return players.get(name);
    }

    private CommandSender sender(String name) {
        return name.equals("console") ? console : player(name);
    }

    private Command command(String slashed) {
        // Only command names are looked up, so aliases from plugin.yml, which Bukkit accepts, give
        // Unknown command here.
        Command command = commands.get(slashed.substring(1).toLowerCase());
        if (command == null) {
            throw new IllegalArgumentException("Unknown command: " + slashed);
        }
        return command;
    }
}
