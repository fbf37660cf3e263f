/*
 * Enumerates the k-element subsets of the items as ascending index tuples in lexicographic order,
 * n!/(k!(n-k)!) in all.
 */
package app.combinatorics;

import java.math.BigInteger;

public class CombinationIterator extends CombinatoricsIterator {
  
    public CombinationIterator(Object[] values,int num) {
      super(values,num);
      assert(num <= values.length);
    }
    
    @Override
    protected final BigInteger countArrangements(int n, int k) {
        return factorial(n).divide(factorial(k).multiply(factorial(n-k)));
    }
    
    @Override
    protected final void advance() {
        int i = indices.length-1;
        int I = items.length;
        while (indices[i] == I-indices.length+i) i--;
        indices[i] = indices[i]+1;
        for (int j=i+1;j<indices.length;j++)
          indices[j] = indices[i]+j-i;
    }

}
