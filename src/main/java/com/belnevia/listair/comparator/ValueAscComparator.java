package com.belnevia.listair.comparator;

import com.belnevia.listair.model.Base;

import java.util.Comparator;

/**
 * Orders Base items by rating, smallest first; any element that is not a Base throws
 * ClassCastException.
 */
public class ValueAscComparator implements Comparator{

    public int compareValues(Base itemA, Base itemB) {
        int returnValue = 0;

        // Compares with == and < instead of subtracting, so large values cannot overflow the
        // result.
        if(itemA.rating == itemB.rating){
            returnValue = 0;
        }else if(itemA.rating < itemB.rating) {
            returnValue = -1;
        }else{
            returnValue = 1;
        }

        return returnValue;
    }
    @Override
    public int compare(Object a, Object b) {
        Base itemA = (Base) a;
        Base itemB = (Base) b;

        return compareValues(itemA, itemB);
    }
}
