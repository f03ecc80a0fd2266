/*
 * Keeps the most recent name and timestamp pairs, capped at a fixed count, and mirrors them to a
 * custom file through the plugin. The constructor replays each stored "name:time" line through
 * add, and every add rewrites the whole file, so the two parallel lists and the file stay in step.
 */
package me.mart.wctraphouses;

import java.util.ArrayList;
import java.util.List;

public class Checkers {
    private final String filename = "latestcheckers";
    private final WCTrapHouses TH;
    private final int max;
    private List<String> names = new ArrayList<>();
    private List<Long> times = new ArrayList<>();
    
    public Checkers(WCTrapHouses plugin, int maxnr) {
        max = maxnr;
        TH = plugin;
        String[] input = TH.initCustomFile(filename);
        for (String in : input) {
            String name = in.split(":")[0];
            long time = Long.parseLong(in.split(":")[1]);
            add(name, time);
        }
    }
    
    public List<String> getNames() {
        return this.names;
    }
    
    public List<Long> getTimes() {
        return this.times;
    }
    
    /**
     * Both lists grow and shrink together, so index i always pairs a name with its time; with max
     * 3, a fourth add drops the oldest pair.
     */
    public void add(String name, long time) {
        this.names.add(name);
        this.times.add(time);
        if (this.times.size() > max)
            this.times.remove(0);
        if (this.names.size() > max)
            this.names.remove(0);
        save();
    }
    
    private void save() {
        List<String> lines = new ArrayList<>();
        for (int i = 0, n = this.names.size(); i < n; i++) {
            lines.add(names.get(i)+ ":" + times.get(i));
        }
        TH.updateCustomFile(filename, lines);
    }
}
