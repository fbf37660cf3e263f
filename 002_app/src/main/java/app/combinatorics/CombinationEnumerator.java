package app.combinatorics;

import java.math.BigInteger;

public final class CombinationEnumerator {

    private int[] indices;
    private int n;
    private int k;
    private BigInteger remaining;
    private BigInteger total;

    private CombinationEnumerator(int n, int k) {
        if (k > n) {
            throw new IllegalArgumentException();
        }
        if (n <= 0) {
            throw new IllegalArgumentException();
        }
        this.n = n;
        this.k = k;
        indices = new int[k];
        // C(n,k) = n!/(k!(n-k)!); for n=5, k=2 that is 120/(2*6) = 10.
        total = factorial(n).divide(factorial(k).multiply(factorial(n - k)));
        reset();
    }

    // re-initializes the enumerator
    private void reset() {
        for (int i = 0; i < indices.length; i++)
            indices[i] = i;
        remaining = new BigInteger(total.toString());
    }

    // gets the number of remaining combinations not yet enumerated
    private BigInteger getRemaining() {
        return remaining;
    }

    // gets a value indicating whether there are any remaining combinations not yet enumerated
    private boolean hasRemaining() {
        if (remaining.compareTo(BigInteger.ZERO) == 1)
            return true;
        else
            return false;
    }

    // gets the total number of combinations that the enumerator will return
    private BigInteger getTotal() {
        return total;
    }

    // gets the next combination. The array returned contains indices into a list of input items. The array returned always has length k.
    private int[] nextIndices() {
        // Only before the first call does remaining equal total, so the starting combination
        // 0..k-1 is returned without advancing.
        if (remaining.equals(total)) {
            remaining = remaining.subtract(BigInteger.ONE);
            return indices;
        }
        int i = k - 1;
        // Find the rightmost index still below its maximum n-k+i; for n=5, k=3 the maxima are 2,
        // 3, 4.
        while (indices[i] == n - k + i) {
            i--;
        }
        indices[i] = indices[i] + 1;
        // Refill the tail with consecutive values, e.g. {0,3,4} becomes {1,2,3} for n=5.
        for (int j = i + 1; j < k; j++) {
            indices[j] = indices[i] + j - i;
        }
        remaining = remaining.subtract(BigInteger.ONE);
        return indices;
    }

    // computes the factorial of a number
    private static BigInteger factorial(int n) {
        BigInteger fac = BigInteger.ONE;
        for (int i = n; i > 1; i--) {
            fac = fac.multiply(new BigInteger(Integer.toString(i)));
        }
        return fac;
    }
}
