// Stand-in for the Litmus security library's integrity failure
// (com.linecorp.mobilesec.litmus.IntegrityCheckError): thrown by LitmusLine.CheckIntegrity when
// the app is not the one first seen on this device.
package com.linecorp.mobilesec.litmus;

public class IntegrityCheckError extends Exception {

    public IntegrityCheckError(String message) {
        super(message);
    }
}
