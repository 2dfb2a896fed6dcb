/*
 * Provides one shared bounded-int source: getInstance returns a single RandomProvider, and the
 * IMPL singleton forwards every nextBounded call to it.
 */
package app.random;

import java.io.Serializable;

import kotlin.jvm.internal.DefaultConstructorMarker;

public abstract class BoundedRandom {

  public static final Impl IMPL = new Impl(null);
  private static final BoundedRandom instance = new RandomProvider();

  public static final BoundedRandom getInstance() {
    return instance;
  }

  public abstract int nextBounded(int bound);

  public static final class Impl extends BoundedRandom implements Serializable {
    private Impl() {}

    @Override
    public int nextBounded(int bound) {
      // The lookup happens at call time, so it works even though IMPL is created before instance
      // during static initialization.
      return getInstance().nextBounded(bound);
    }

    public Impl(DefaultConstructorMarker marker) {
      this();
    }
  }
}
