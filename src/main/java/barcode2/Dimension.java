/*
 * Immutable-after-construction width and height pair with value equality, a hash mixing both
 * fields, and a "WxH" text form; the no-argument constructor gives 0x0.
 */
package barcode2;

public final class Dimension {
  private int width;
  private int height;

  public Dimension() {
  }

  public Dimension(int width, int height) {
    this.width = width;
    this.height = height;
  }

  public int getHeight() {
    return this.height;
  }

  public int getWidth() {
    return this.width;
  }

  public boolean equals(Object other) {
    if (other instanceof Dimension) {
      Dimension d = (Dimension) other;
      return this.width == d.width && this.height == d.height;
    }
    return false;
  }

  @Override
  public int hashCode() {
    // Scaling width by 32713 before adding height keeps swapped sizes apart, e.g. 2x3 hashes to
    // 65429 while 3x2 hashes to 98141.
    return width * 32713 + height;
  }

  @Override
  public String toString() {
    return width + "x" + height;
  }
}
