/*
 * Thread-local store that gives each thread its own Random, created when that thread first calls
 * get.
 */
package app.random;

import java.util.Random;

/**
 * Hands each thread its own Random through get().
 */
final class RandomStore extends ThreadLocal<Random> {

  @Override
  protected Random initialValue() {
    return new Random();
  }
}
