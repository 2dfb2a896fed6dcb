/*
 * Maps the four directions to indices 0-3 in declaration order and back; an index outside 0-3
 * throws IllegalArgumentException, and toIndex(null) throws NullPointerException at its switch.
 */
package app.model;

public enum Direction {
  HORIZONTAL_LEFT, HORIZONTAL_RIGHT, VERTICAL_UP, VERTICAL_DOWN;
 
  public static Direction fromIndex(int r_index) {
    switch (r_index) {
    case 0:
      return HORIZONTAL_LEFT;
    case 1:
      return HORIZONTAL_RIGHT;
    case 2:
      return VERTICAL_UP;
    case 3:
      return VERTICAL_DOWN;
    }
    
    throw new IllegalArgumentException();
  }
  
  public static int toIndex(Direction r_direction) {
    switch (r_direction) {
    case HORIZONTAL_LEFT:
      return 0;
    case HORIZONTAL_RIGHT:
      return 1;
    case VERTICAL_UP:
     return 2;
    case VERTICAL_DOWN:
      return 3;
    }
    
    throw new IllegalArgumentException();
  }
}
