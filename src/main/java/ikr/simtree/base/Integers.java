/*
 * ArrayList of Integer that adds an int adder, a clone returning a new Integers with the same
 * elements, and an overloaded equals that compares the elements' int values in order.
 */
package ikr.simtree.base;

import java.util.ArrayList;

public final class Integers extends ArrayList<Integer> {
    public void addInt (int value) {
        add (new Integer (value));
    }

    @Override
    public Integers clone() {
        Integers ret = new Integers();
        for (int i=0; i<size(); ++i) ret.add (get(i));
        return ret;
    }

    public boolean equals(Integers other) {
        if (size() != other.size()) return false;
        for (int i=0; i<size(); ++i) {
            if (get(i).intValue() != other.get(i).intValue()) return false;
        }
        return true;
    }
}
