/*
 * Maps the four suits to indices 0-3 in declaration order and back, which Tile uses to store
 * suits; other indices throw IllegalArgumentException.
 */
package app.model;

public enum Suit {
  SPADES, HEARTS, DIAMONDS, CLUBS;
  
  public static Suit fromIndex(int r_index)
  {
    switch (r_index) {
    case 0:
      return SPADES;
    case 1:
      return HEARTS;
    case 2:
      return DIAMONDS;
    case 3:
      return CLUBS;
    }
    
    throw new IllegalArgumentException();
  }
  
  public static int toIndex(Suit r_suit) {
    // A null suit throws NullPointerException here.
    switch (r_suit) {
    case SPADES:
      return 0;
    case HEARTS:
      return 1;
    case DIAMONDS:
      return 2;
    case CLUBS:
      return 3;
    }
    
    throw new IllegalArgumentException();
  }
}
