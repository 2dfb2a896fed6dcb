/*
 * Groups four tiles and tests them for a joker and for color and suit patterns, each check reading
 * the tiles' current values on every call.
 */
package app.game;

import java.util.ArrayList;

public class TileSet {
  public Tile first;
  public Tile second;
  public Tile third;
  public Tile fourth;
  
  public TileSet(Tile tile1, Tile tile2, Tile tile3, Tile tile4) {
    first = tile1;
    second = tile2;
    third = tile3;
    fourth = tile4;
  }
  
  public boolean hasJoker() {
    return first.isJoker() || second.isJoker() || third.isJoker() || fourth.isJoker();
  }
  
  /**
   * With four tiles and four colors, all six pairs differing means each color appears exactly
   * once.
   */
  public boolean hasUniqueColors() {
    return 
      first.getColor() != second.getColor() &&
      first.getColor() != third.getColor() &&
      first.getColor() != fourth.getColor() &&
      second.getColor() != third.getColor() &&
      second.getColor() != fourth.getColor() &&
      third.getColor() != fourth.getColor();
  }
  
  public boolean hasUniqueSuits() {
    return
      first.getSuit() != second.getSuit() &&
      first.getSuit() != third.getSuit() &&
      first.getSuit() != fourth.getSuit() &&
      second.getSuit() != third.getSuit() &&
      second.getSuit() != fourth.getSuit() &&
      third.getSuit() != fourth.getSuit();
  }  
  
  /**
   * Tests the three ways to split four tiles into two pairs; four equal colors also pass, so
   * R,R,B,B and R,R,R,R give true while R,R,R,B gives false.
   */
  public boolean hasPairedColors() {
    return 
      (first.getColor() == second.getColor() && third.getColor() == fourth.getColor()) ||
      (first.getColor() == third.getColor() && second.getColor() == fourth.getColor()) ||
      (first.getColor() == fourth.getColor() && second.getColor() == third.getColor());
  }
  
  public boolean hasPairedSuits() {
    return 
      (first.getSuit() == second.getSuit() && third.getSuit() == fourth.getSuit()) ||
      (first.getSuit() == third.getSuit() && second.getSuit() == fourth.getSuit()) ||
      (first.getSuit() == fourth.getSuit() && second.getSuit() == third.getSuit());
  }
  
  /**
   * Chained equality over adjacent tiles is enough, since equality is transitive.
   */
  public boolean hasSameColor() {
    return
      first.getColor() == second.getColor() &&
      second.getColor() == third.getColor() &&
      third.getColor() == fourth.getColor();
  }
  
  public boolean hasSameSuit() {
    return 
      first.getSuit() == second.getSuit() &&
      second.getSuit() == third.getSuit() &&
      third.getSuit() == fourth.getSuit();
  }
  
  /**
   * Returns a new list in first-to-fourth order; changing the list leaves the fields alone, though
   * the tiles themselves are shared.
   */
  public ArrayList<Tile> toList() {
    ArrayList<Tile> tiles = new ArrayList<>();
    tiles.add(first);
    tiles.add(second);
    tiles.add(third);
    tiles.add(fourth);
    
    return tiles;
  }
}
