/*
 * Compile stand-in for the hidden platform interface ITelephony, whose endCall() the SDK jar no
 * longer has (AppVioceFIle.endCall's branch below Android 9). It only lets javac through: under
 * Robolectric the platform's own class is the one loaded at run time.
 */
package com.android.internal.telephony;

import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface ITelephony extends IInterface {

    boolean endCall() throws RemoteException;

    abstract class Stub {
        public static ITelephony asInterface(IBinder binder) {
            // Always throws, where the platform's generated Stub returns null for a null binder
            // and otherwise an ITelephony for it.
            throw new UnsupportedOperationException("compile stand-in");
        }
    }
}
