/*
 * Stand-in for the map SDK's Overlay: something a MapView keeps in its overlay list.
 * Nothing is rendered by this stand-in.
 */
package com.baidu.mapapi;

public abstract class Overlay {
}
