/*
 * One callback takes a point as x and y and answers whether it was accepted.
 */
package app.events;

/**
 * Takes a dropped tile joker; returns true when the field accepts the point.
 */
public interface FieldTouchHandler {
    boolean onTap(int x, int y);
}
