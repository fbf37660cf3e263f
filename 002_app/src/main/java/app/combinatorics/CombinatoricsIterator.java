/*
 * Lazily enumerates arrangements of a copied item array: subclasses give the count and the rule
 * for stepping the shared index tuple, and next maps the current tuple to a new array of items. A
 * BigInteger countdown from the total drives hasNext. iterator returns this same object, so every
 * loop over it shares one position.
 */
package app.combinatorics;

import java.lang.reflect.Array;
import java.math.BigInteger;
import java.util.Iterator;

public abstract class CombinatoricsIterator implements Iterable,Iterator {
  protected Object[] items;
  protected int[] indices;

  private BigInteger remaining;
  private BigInteger total;
  
  protected CombinatoricsIterator(Object[] values, int num) {
    assert(num >= 0);
    indices = new int[num];
    items = values.clone();
    // Subclass hooks run here, before the subclass constructor body, so countArrangements and
    // reset may rely only on items and indices.
    total = countArrangements(values.length, num);
    reset();
    remaining = total;
  }  
  
  // re-initializes the iterator
  protected void reset() {
    for(int i = 0; i < indices.length; i++)
      indices[i] = i;
  }
  
  protected abstract BigInteger countArrangements(int n, int k);
  
  private void rewind() {
    reset();
    remaining = total;
  }
  
  // gets the number of remaining arrangements not yet enumerated
  private BigInteger getRemaining() {
        return remaining;
  }

  // gets the total number of arrangements that the iterator will return
  private BigInteger getTotal() {
        return total;
  }
  
  @Override
  public boolean hasNext() {
    if (remaining.compareTo(BigInteger.ZERO) == 1)
      return true;
    else
      return false;
  }
  
  @Override
  public final Object[] next() {
    // While remaining equals total nothing has been returned yet, so the first call yields reset's
    // tuple unchanged and each later call advances first.
    if (!remaining.equals(total)) advance();
    remaining = remaining.subtract(BigInteger.ONE);
    return selectItems(indices);
  }
  
  protected abstract void advance();

  private Object[] selectItems(int[] indices) {
    // Keeps the input array's runtime component type, so a String[] input yields String[] results.
    Object[] sel = (Object[])Array.newInstance(items.getClass().getComponentType(),indices.length);
    for (int i = 0; i < sel.length; i++)
      sel[i] = items[indices[i]];
    return sel;
  }
  
  @Override
  public void remove() {
    throw new UnsupportedOperationException();
  }
  
  @Override
  public Iterator iterator() { return this; }
  
    // computes the factorial of a number
    public static BigInteger factorial(int n) {
        BigInteger fac = BigInteger.ONE;
        for (int i = n; i > 1; i--) {
            fac = fac.multiply(BigInteger.valueOf(i));
        }
        return fac;
    }
}
