/*
 * An Integer list created holding one element, the given speed; the owner and the speed are also
 * kept in fields.
 */
package com.lorbevo.music;

import java.util.ArrayList;

class DownloadSpeedList extends ArrayList<Integer> {
    private final int speed;
    private final ConversionStats owner;

    DownloadSpeedList(ConversionStats owner, int speed){
        super();
        this.owner = owner;
        this.speed = speed;
        this.add(speed);
    }
}
