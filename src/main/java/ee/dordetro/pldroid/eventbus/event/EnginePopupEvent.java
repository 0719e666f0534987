/*
 * Immutable event holding one text string, returned unchanged by getText.
 */
package ee.dordetro.pldroid.eventbus.event;

public class EnginePopupEvent {

    private final String text;
    
    public EnginePopupEvent(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }
}
