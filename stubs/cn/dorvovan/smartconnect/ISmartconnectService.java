// Stand-in for the payment app's client API (cn.dorvovan.smartconnect): only what ActivityPlatbaGPTom calls.
package cn.dorvovan.smartconnect;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

import cn.dorvovan.smartconnect.listener.IInquireResultListener;
import cn.dorvovan.smartconnect.listener.IStateResultListener;
import cn.dorvovan.smartconnect.listener.ITransactionRegisterListener;
import cn.dorvovan.smartconnect.listener.ITransactionResultListener;

public interface ISmartconnectService extends IInterface {

    void transactionRegisterV2(String registerJson, ITransactionRegisterListener listener) throws RemoteException;

    void transactionRequestV2(String requestJson, ITransactionResultListener listener) throws RemoteException;

    void stateRequest(String transactionId, IStateResultListener listener) throws RemoteException;

    void TransactionInquire(String transactionId, IInquireResultListener listener) throws RemoteException;

    /** In-process binder only: there is no AIDL marshalling and no remote proxy. */
    abstract class Stub extends Binder implements ISmartconnectService {
        public static final String DESCRIPTOR = "cn.dorvovan.smartconnect.ISmartconnectService";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /** Returns the local service behind the binder, or null when the binder holds none. */
        public static ISmartconnectService asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface local = obj.queryLocalInterface(DESCRIPTOR);
            if (local instanceof ISmartconnectService) {
                return (ISmartconnectService) local;
            }
            return null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
