/*
 * Declares the two constants HORIZONTAL and VERTICAL, with no other members.
 */
package app.model;

public enum Axis {
  HORIZONTAL,
  VERTICAL;
}
