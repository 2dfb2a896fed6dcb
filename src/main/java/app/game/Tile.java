/*
 * Represents one board cell holding a color, a suit and a joker flag, made at random, derived from
 * another tile, given explicitly or read from preferences. save and the preferences constructor
 * share keys made by hashing "tile_<i>_<j>_<field>" with md5Hex, with color and suit values passed
 * through encodeInt, so both sides must use the same i and j. backupCurrent and restoreSaved keep
 * one earlier color and suit.
 */
package app.game;

import android.content.SharedPreferences;

import app.codec.ChecksumCodec;
import app.model.Color;
import app.model.Suit;

import java.util.Random;

public class Tile {
  private final String label = "Tile";
  private Color color;
  private boolean joker = false;
  private Suit suit;
  private Color savedColor;
  private Suit savedSuit;
  
  public Tile() {
    Random random = new Random();
    suit = Suit.fromIndex(random.nextInt(4));
    color = Color.fromIndex(random.nextInt(4));
  }
   
  /**
   * Compares color and suit only; the joker flag plays no part.
   */
  public boolean matches(Tile tile)
  {
    return this.color == tile.getColor() && this.suit == tile.getSuit();
  }
  
  public Color getColor() { return color; }
  
  public Suit getSuit() { return suit; }
  
  public boolean isJoker() { return joker; }
  
  /**
   * The backup pair is written only when set, and the preferences constructor reads it only when
   * its key is present.
   */
  public void save(SharedPreferences.Editor editor, int i, int j)
  {
    editor.putString(ChecksumCodec.md5Hex("tile_" + i + "_" + j + "_" + "color"), ChecksumCodec.encodeInt(Color.toIndex(color)));
    editor.putString(ChecksumCodec.md5Hex("tile_" + i + "_" + j + "_" + "suit"), ChecksumCodec.encodeInt(Suit.toIndex(suit)));
    
    if(savedColor != null) {
      editor.putString(ChecksumCodec.md5Hex("tile_" + i + "_" + j + "_" + "savedColor"), ChecksumCodec.encodeInt(Color.toIndex(savedColor)));
    }
    
    if(savedSuit != null) {
      editor.putString(ChecksumCodec.md5Hex("tile_" + i + "_" + j + "_" + "savedSuit"), ChecksumCodec.encodeInt(Suit.toIndex(savedSuit)));
    }
    
    editor.putBoolean(ChecksumCodec.md5Hex("tile_" + i + "_" + j + "_" + "isJoker"), joker);
  }
  
  public Tile(SharedPreferences prefs, int i, int j) {
    joker = prefs.getBoolean(ChecksumCodec.md5Hex("tile_" + i + "_" + j + "_" + "isJoker"), false);
    // A missing key falls back to "0ExA0", which decodes to index 0 (SPADES here, RED for color);
    // a value failing its check decodes to -1 and fromIndex then throws IllegalArgumentException.
    suit = Suit.fromIndex(ChecksumCodec.decodeInt(prefs.getString(ChecksumCodec.md5Hex("tile_" + i + "_" + j + "_" + "suit"), "0ExA0")));
    color = Color.fromIndex(ChecksumCodec.decodeInt(prefs.getString(ChecksumCodec.md5Hex("tile_" + i + "_" + j + "_" + "color"), "0ExA0")));
    
    if(prefs.contains(ChecksumCodec.md5Hex("tile_" + i + "_" + j + "_" + "savedSuit"))) {
      savedSuit = Suit.fromIndex(ChecksumCodec.decodeInt((prefs.getString(ChecksumCodec.md5Hex("tile_" + i + "_" + j + "_" + "savedSuit"), "0ExA0"))));
    }
    
    if(prefs.contains(ChecksumCodec.md5Hex("tile_" + i + "_" + j + "_" + "savedColor"))) {
      savedColor = Color.fromIndex(ChecksumCodec.decodeInt(prefs.getString(ChecksumCodec.md5Hex("tile_" + i + "_" + j + "_" + "savedColor"), "0ExA0")));
    }
  }
  
  /**
   * Precondition: backupCurrent was called since the last restore; otherwise color and suit become
   * null and a later save throws in toIndex.
   */
  public void restoreSaved() {
    color = savedColor;
    suit = savedSuit;
    
    savedColor = null;
    savedSuit = null;
  }
  
  /**
   * Only the first backup is kept; later calls do nothing until restoreSaved clears it.
   */
  public void backupCurrent() {
    if(savedColor == null) {
      savedColor = color;
      savedSuit = suit;
    }
  }
  
  public void setColor(Color color) { 
    this.color = color;
  }
  
  public void setJoker(boolean value) {
    this.joker = value;
  }
  
  public void setSuit(Suit suit) { 
    this.suit = suit;
  }
  
  public Tile(Tile tile) {
    Random random = new Random();
    // The draws are independent, and the suit equals the given tile's suit with chance 1/5 + 4/5 *
    // 1/4 = 2/5.
    int r_suit = random.nextInt(5); 
    int r_color = random.nextInt( 5); 
    
    if (r_suit < 4) {
      suit = Suit.fromIndex(r_suit);
    } else {
      // one chance in five to inherit the given tile's suit
      suit = tile.getSuit();
    }
    
    if (r_color < 4) {
      color = Color.fromIndex(r_color);
    } else {
      // one chance in five to inherit the given tile's color
      color = tile.getColor();
    }
  }
  
  public Tile(Color color, Suit suit) {
    this.color = color;
    this.suit = suit;
  }
}
