/*
 * Declares two constants, PORTRAIT and LANDSCAPE_SPLIT, with no other members.
 */
package app.model;

public enum Orientation {
  PORTRAIT,
  
  LANDSCAPE_SPLIT;
}
