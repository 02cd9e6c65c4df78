package com.belnevia.listair.comparator;

import com.belnevia.listair.model.Base;

import java.util.Comparator;

/**
 * Orders Base items by getLastUpdate(), smallest first; equal keys compare as 0, and non-Base
 * elements throw ClassCastException.
 */
public class CountAscComparator implements Comparator {

    public int compareValues(Base itemA, Base itemB) {
        int returnValue = 0;

        if(itemA.getLastUpdate() == itemB.getLastUpdate()){
            returnValue = 0;
        }else if(itemA.getLastUpdate() < itemB.getLastUpdate()) {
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
