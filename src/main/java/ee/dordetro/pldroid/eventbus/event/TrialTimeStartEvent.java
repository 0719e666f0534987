/*
 * Immutable event carrying an int time-left count, stored as given with no range check.
 */
package ee.dordetro.pldroid.eventbus.event;

public class TrialTimeStartEvent {

    private final int timeLeft;

    public TrialTimeStartEvent(int timeLeft) {
        this.timeLeft = timeLeft;
    }

    public int getTimeLeft() {
        return timeLeft;
    }
}
