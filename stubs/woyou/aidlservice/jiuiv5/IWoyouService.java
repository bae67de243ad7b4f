// Stand-in for the built-in printer's client API (woyou.aidlservice.jiuiv5): only what ActivityBLTO calls.
package woyou.aidlservice.jiuiv5;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface IWoyouService extends IInterface {

    void printText(String text, ICallback callback) throws RemoteException;

    void commitPrinterBuffer() throws RemoteException;

    /** In-process binder only: there is no AIDL marshalling and no remote proxy. */
    abstract class Stub extends Binder implements IWoyouService {
        public static final String DESCRIPTOR = "woyou.aidlservice.jiuiv5.IWoyouService";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /** Returns the local service behind the binder, or null when the binder holds none. */
        public static IWoyouService asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface local = obj.queryLocalInterface(DESCRIPTOR);
            if (local instanceof IWoyouService) {
                return (IWoyouService) local;
            }
            return null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
