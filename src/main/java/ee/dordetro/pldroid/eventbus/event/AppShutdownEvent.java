/*
 * Field-less marker event with no payload; only its type reaches subscribers.
 */
package ee.dordetro.pldroid.eventbus.event;

public class AppShutdownEvent {
}
