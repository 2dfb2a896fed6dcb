/*
 * Lets the board report each of its events to a listener as one int id.
 */
package app.events;

/**
 * Receives the board's events (uniform counts, won pattern) as string resource ids.
 */
public interface BoardEventListener {
    void onEvent(int id);
}
