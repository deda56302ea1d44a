package com.google.android.things.bluetooth;

/**
 * Stand-in for Android Things' ConnectionParams (not served): the parameters of an incoming or
 * outgoing Bluetooth connection request. The bluetooth/ package only passes it through.
 */
public class ConnectionParams {
}
