/*
 * Supplies the Random that RandomSource asks for, read from a RandomStore created once per
 * provider.
 */
package app.random;

import java.util.Random;

public final class RandomProvider extends RandomSource {

  private final RandomStore holder;

  public RandomProvider() {
    holder = new RandomStore();
  }

  @Override
  public Random getRandom() {
    return holder.get();
  }
}
