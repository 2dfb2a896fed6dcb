/*
 * A single no-argument callback; each implementation holds the deferred work itself.
 */
package common;

/**
 * Work to run once the player is found signed in.
 */
public interface Callback {
  void run();
}
