// Stand-in for the payment app's client API (cn.dorvovan.smartconnect): only what ActivityPlatbaGPTom calls.
package cn.dorvovan.smartconnect.listener;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

import cn.dorvovan.smartconnect.model.RegisterResultEntity;

public interface ITransactionRegisterListener extends IInterface {

    void onRegisterV2Result(String resultJson) throws RemoteException;

    void onRegisterResult(RegisterResultEntity result) throws RemoteException;

    /** In-process binder only: the app subclasses it and the service calls it directly. */
    abstract class Stub extends Binder implements ITransactionRegisterListener {
        public static final String DESCRIPTOR = "cn.dorvovan.smartconnect.listener.ITransactionRegisterListener";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
