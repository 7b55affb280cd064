package com.melrinor.clean.ggcl.internal.bean;

/**
 * A feature code from the config server, "mode[,from,to]": mode 0 is off, 1 on within the server
 * hours from..to (inclusive, wrapping past midnight when from > to), anything else leaves it to the
 * user's switch. For example "1,22,6" is on from 22:00 to 6:59. An empty or unreadable code gives
 * mode 2.
 */
public class FrequencyConfig {
    /**
     * The mode.
     */
    public int mode = 2;
    /**
     * First hour of the window.
     */
    public int firstHour;
    /**
     * Last hour of the window.
     */
    public int endHour;

    public FrequencyConfig(String config) {
        if (config == null || config.trim().length() == 0) {
            return;
        }
        String[] parts = config.split(",");
        try {
            int mode = Integer.parseInt(parts[0].trim());
            int from = parts.length > 1 ? Integer.parseInt(parts[1].trim()) : 0;
            int to = parts.length > 2 ? Integer.parseInt(parts[2].trim()) : 0;
            this.mode = mode;
            firstHour = from;
            endHour = to;
        } catch (NumberFormatException e) {
            // unreadable: mode 2
        }
    }
}
