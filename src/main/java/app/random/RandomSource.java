/*
 * Adapts a java.util.Random to BoundedRandom: subclasses supply the generator and nextBounded
 * draws from it.
 */
package app.random;

import java.util.Random;

/**
 * A BoundedRandom that draws from the Random that getRandom gives.
 */
public abstract class RandomSource extends BoundedRandom {

  public abstract Random getRandom();

  @Override
  public int nextBounded(int bound) {
    // Random.nextInt throws IllegalArgumentException for a bound of zero or less, so callers must
    // pass a positive bound.
    return getRandom().nextInt(bound);
  }
}
