package unnamed;

/**
 * This class implements integer object.
 */
public final class IntBox {

  /**
   * Mutable, so several holders of one box see each other's updates.
   */
  public int value;

  public IntBox(int v) {
    value = v;
  }

}
