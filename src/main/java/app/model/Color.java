/*
 * Maps the four colors to indices 0-3 in declaration order and back; any other index throws
 * IllegalArgumentException.
 */
package app.model;

public enum Color {
  RED, BLUE, GREEN, YELLOW;

  public static Color fromIndex(int r_index)
  {
    switch (r_index) {
    case 0:
      return RED;
    case 1:
      return BLUE;
    case 2:
      return GREEN;
    case 3:
      return YELLOW;
    }
    
    throw new IllegalArgumentException();
  }

  public static int toIndex(Color r_color)
  {
    // A null argument throws NullPointerException at the switch.
    switch (r_color) {
    case RED:
      return 0;
    case BLUE:
      return 1;
    case GREEN:
      return 2;
    case YELLOW:
      return 3;
    } 
    
    throw new IllegalArgumentException();
  }
}
