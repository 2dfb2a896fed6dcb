/*
 * Tallies color/suit pairs over a grid's interior and records the most frequent pair and whether
 * it reaches minMatches (8); results stay until analyze runs again.
 */
package app.game;

import app.model.Color;
import app.model.Suit;

public class TileAnalyzer {
  private int [][] counts;
  private Color dominantColor;
  private Suit dominantSuit;
  private boolean matchFound;
  private final int minMatches = 8;
  
  public TileAnalyzer(Tile [][] tiles) {
    analyze(tiles);
  }
  
  public void analyze(Tile [][] tiles) {
    counts = new int [4][4];
    
    // count color/suit combinations, skipping a two-tile border on every side
    for ( int i = 2; i < tiles.length - 2; i++) {
      for ( int j = 2; j < tiles[i].length - 2; j++) {
        counts[Color.toIndex(tiles[i][j].getColor())][Suit.toIndex(tiles[i][j].getSuit())]++;
      }
    }
    
    int dominant = 0;
    int color, suit;
    
    for ( color = 0; color < counts.length; color++) {
      for ( suit = 0; suit < counts[color].length; suit++) {
        // Strict > keeps the first maximum in color-then-suit order on ties; with no interior
        // cells nothing is chosen and the dominant fields keep earlier values, null at first.
        if ( counts[color][suit] > dominant ) {
          dominantColor = Color.fromIndex(color);
          dominantSuit = Suit.fromIndex(suit);
          dominant = counts[color][suit];
        }
      }
    }
    
    matchFound = dominant >= minMatches;
  }
  
  public Tile toTile() {
    return new Tile(dominantColor, dominantSuit);
  }
  
  /**
   * True only when each of the 16 pairs appears exactly once, e.g. an 8x8 grid whose 4x4 interior
   * holds every pair.
   */
  public boolean hasUniformCounts() {
    
    for (int [] count : counts) {
      for (int value : count) {
        if ( value >1 || value < 1) {
          return false;
        }
      }
    }
    
    return true;
  }
  
  public boolean isMatchFound() {
    return matchFound;
  }
}
