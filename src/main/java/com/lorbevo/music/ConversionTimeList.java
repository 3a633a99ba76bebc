/*
 * An Integer list created holding one element, the given time; the owner and the time are also
 * kept in fields.
 */
package com.lorbevo.music;

import java.util.ArrayList;

class ConversionTimeList extends ArrayList<Integer> {
    private final int time;
    private final ConversionStats owner;

    ConversionTimeList(ConversionStats owner, int time){
        super();
        this.owner = owner;
        this.time = time;
        this.add(time);
    }
}
