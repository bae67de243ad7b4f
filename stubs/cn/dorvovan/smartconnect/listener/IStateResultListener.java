// Stand-in for the payment app's client API (cn.dorvovan.smartconnect): only what ActivityPlatbaGPTom calls.
package cn.dorvovan.smartconnect.listener;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface IStateResultListener extends IInterface {

    void onStateResult(String stateJson) throws RemoteException;

    /** In-process binder only: the app subclasses it and the service calls it directly. */
    abstract class Stub extends Binder implements IStateResultListener {
        public static final String DESCRIPTOR = "cn.dorvovan.smartconnect.listener.IStateResultListener";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
