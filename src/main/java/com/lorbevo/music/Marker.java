/*
 * Declares an empty package-private interface with no members.
 */
package com.lorbevo.music;

interface Marker {}
