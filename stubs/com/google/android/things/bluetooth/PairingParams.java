package com.google.android.things.bluetooth;

/**
 * Stand-in for Android Things' PairingParams (not served): the parameters of a Bluetooth pairing
 * attempt. The bluetooth/ package only passes it through.
 */
public class PairingParams {
}
