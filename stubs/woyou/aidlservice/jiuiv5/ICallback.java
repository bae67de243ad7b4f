// Stand-in for the built-in printer's client API (woyou.aidlservice.jiuiv5): only what ActivityBLTO calls.
package woyou.aidlservice.jiuiv5;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface ICallback extends IInterface {

    void onRunResult(boolean isSuccess) throws RemoteException;

    void onReturnString(String value) throws RemoteException;

    void onRaiseException(int code, String msg) throws RemoteException;

    /** In-process binder only: the app subclasses it and the service calls it directly. */
    abstract class Stub extends Binder implements ICallback {
        public static final String DESCRIPTOR = "woyou.aidlservice.jiuiv5.ICallback";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
