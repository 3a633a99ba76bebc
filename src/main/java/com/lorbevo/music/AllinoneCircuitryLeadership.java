/*
 * Checked exception that carries only a message string, passed to the superclass.
 */
package com.lorbevo.music;

public class AllinoneCircuitryLeadership extends Exception {
    public AllinoneCircuitryLeadership(String symbol) {
        super(symbol);
    }
}
