/*
 * Immutable event wrapping one text message, stored unchanged and returned by getText.
 */
package ee.dordetro.pldroid.eventbus.event;

public class EngineExceptionEvent {
    
    private final String text;

    public EngineExceptionEvent(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }
}
