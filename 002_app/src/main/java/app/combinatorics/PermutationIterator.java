package app.combinatorics;

import java.math.BigInteger;

public final class PermutationIterator extends CombinatoricsIterator {

    private PermutationIterator(Object[] values) {
        super(values, values.length);
    }

    @Override
    protected final BigInteger countArrangements(int n, int k) {
        // 3 items give 3! = 6 orderings.
        return factorial(n);
    }

    @Override
    protected final void advance() {
        // 1. Find largest index j with a[j] < a[j+1]
        int j = indices.length - 1;
        // j counts from 1 here: indices[j-1] is the pivot, and everything from indices[j] on is
        // descending.
        while (indices[j - 1] >= indices[j]) {
            j--;
        }
        // 2. Find index k such that a[k] is smallest integer greater than a[j] to the right of a[j]
        int k = indices.length;
        while (indices[k - 1] <= indices[j - 1]) {
            k--;
        }
        // 3. Interchange a[j] and a[k]
        swap(j - 1, k - 1);
        // 4. Put tail end of permutation after jth position in increasing order
        int r = indices.length;
        // Example: {0,2,1} swaps to {1,2,0}, then reversing the tail gives {1,0,2}.
        int s = j + 1;
        while (s < r) {
            swap(s - 1, r - 1);
            s++;
            r--;
        }
    }

    private void swap(int a, int b) {
        int t = indices[a];
        indices[a] = indices[b];
        indices[b] = t;
    }
}
