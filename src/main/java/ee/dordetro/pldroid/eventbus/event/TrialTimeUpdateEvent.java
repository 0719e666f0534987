/*
 * Immutable event carrying an int time-left count, returned unchanged with no range check.
 */
package ee.dordetro.pldroid.eventbus.event;

public class TrialTimeUpdateEvent {

    private final int timeLeft;

    public TrialTimeUpdateEvent(int timeLeft) {
        this.timeLeft = timeLeft;
    }

    public int getTimeLeft() {
        return timeLeft;
    }
}
