/*
 * Enumerates all n^k index tuples with repetition, like an odometer counting in base n from all
 * zeros.
 */
package app.combinatorics;

import java.math.BigInteger;
import java.util.Arrays;

public final class VariationIterator extends CombinatoricsIterator {
  
  private VariationIterator(Object[] values, int num) {
      super(values,num);
  }
  
  @Override
  protected final void reset() {
      Arrays.fill(indices,0);
  }
  
  @Override
  protected final BigInteger countArrangements(int n, int k) {
   BigInteger nb = BigInteger.valueOf(n);   
   return nb.pow(k);
  }
  
  @Override
  protected final void advance() {
    int p = indices.length-1;
    int n = items.length;
    // The last slot increments, and a slot reaching n resets to 0 and carries left: with n=3,
    // [0,2] becomes [1,0].
    while (++indices[p] == n && p > 0)
      indices[p--] = 0;
  }

}
