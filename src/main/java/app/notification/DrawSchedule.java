/*
 * Holds one game's notification settings as plain mutable fields: the game, a master flag and an
 * EnumMap of per-day flags. Reads through isOn treat a day that is absent from the map as off.
 * getDays hands out the live map, so callers read and change the same state that isOn and setOn
 * use.
 */
package app.notification;

import app.lottery2.Game;

import java.util.EnumMap;
import java.util.Map;

/**
 * One game's draw notifications: the master switch and the days it notifies on.
 */
public class DrawSchedule {

    private Game game;
    private boolean notificationOn;
    /**
     * EnumMap keeps its keys in declaration order and rejects null keys, so setOn with a null day
     * throws.
     */
    private final Map<WeekDay, Boolean> days = new EnumMap<>(WeekDay.class);

    public Game getGame() {
        return game;
    }

    public void setGame(Game game) {
        this.game = game;
    }

    public boolean isNotificationOn() {
        return notificationOn;
    }

    public void setNotificationOn(boolean notificationOn) {
        this.notificationOn = notificationOn;
    }

    /**
     * A day never set is off.
     */
    public boolean isOn(WeekDay day) {
        // Comparing with Boolean.TRUE avoids unboxing the null of a missing entry, which would
        // throw.
        return Boolean.TRUE.equals(days.get(day));
    }

    public void setOn(WeekDay day, boolean on) {
        days.put(day, on);
    }

    /**
     * The days set so far, Monday first; writing an entry's value changes the schedule.
     */
    public Map<WeekDay, Boolean> getDays() {
        return days;
    }
}
