// Stand-in for the payment app on the device (the service behind cn.dorvovan.smartconnect): answers
// only what ActivityPlatbaGPTom calls, computed from what the app sent.
package cn.dorvovan.smartconnect;

import android.os.RemoteException;

import cn.dorvovan.smartconnect.listener.IInquireResultListener;
import cn.dorvovan.smartconnect.listener.IStateResultListener;
import cn.dorvovan.smartconnect.listener.ITransactionRegisterListener;
import cn.dorvovan.smartconnect.listener.ITransactionResultListener;
import cn.dorvovan.smartconnect.model.InquireResultEntity;
import cn.dorvovan.smartconnect.model.RegisterResultV2Entity;
import cn.dorvovan.smartconnect.model.StateResultEntity;
import cn.dorvovan.smartconnect.model.TransactionRequestV2Entity;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Registration hands out a new transaction id; a request for a registered id records it as
 * completed. State: 1 created (registered, no request yet), 6 completed, 8 error (unknown id).
 * Inquire: result 0 with the recorded id, amount and tip, or -3 (not found). Listeners are called
 * synchronously on the calling thread, outside the lock.
 */
public class PaymentAppStandIn extends ISmartconnectService.Stub {
    private static final int STATE_CREATED = 1;
    private static final int STATE_COMPLETED = 6;
    private static final int STATE_ERROR = 8;
    private static final int RESULT_OK = 0;
    private static final int RESULT_WRONG_ID = -2;
    private static final int RESULT_NOT_FOUND = -3;

    private final Gson gson = new Gson();
    private final Set<String> registered = new HashSet<>();
    private final Map<String, TransactionRequestV2Entity> completed = new HashMap<>();
    private int lastId = 0;

    /** The request recorded as completed for this id, or null if none was. */
    public synchronized TransactionRequestV2Entity requestOf(String transactionId) {
        return completed.get(transactionId);
    }

    @Override
    public void transactionRegisterV2(String registerJson, ITransactionRegisterListener listener)
            throws RemoteException {
        RegisterResultV2Entity result = new RegisterResultV2Entity();
        synchronized (this) {
            lastId++;
            result.setTransactionId(String.valueOf(lastId));
            registered.add(result.getTransactionId());
        }
        listener.onRegisterV2Result(gson.toJson(result));
    }

    @Override
    public void transactionRequestV2(String requestJson, ITransactionResultListener listener)
            throws RemoteException {
        TransactionRequestV2Entity request = gson.fromJson(requestJson, TransactionRequestV2Entity.class);
        String transactionId = request.getTransactionID();
        int result;
        synchronized (this) {
            if (registered.contains(transactionId)) {
                completed.put(transactionId, request);
                result = RESULT_OK;
            } else {
                result = RESULT_WRONG_ID;
            }
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("transactionId", transactionId);
        answer.addProperty("result", result);
        listener.onTransactionV2Result(gson.toJson(answer));
    }

    @Override
    public void stateRequest(String transactionId, IStateResultListener listener) throws RemoteException {
        StateResultEntity state = new StateResultEntity();
        synchronized (this) {
            if (completed.containsKey(transactionId)) {
                state.setState(STATE_COMPLETED);
            } else if (registered.contains(transactionId)) {
                state.setState(STATE_CREATED);
            } else {
                state.setState(STATE_ERROR);
            }
        }
        listener.onStateResult(gson.toJson(state));
    }

    @Override
    public void TransactionInquire(String transactionId, IInquireResultListener listener) throws RemoteException {
        InquireResultEntity inquire = new InquireResultEntity();
        synchronized (this) {
            TransactionRequestV2Entity request = completed.get(transactionId);
            if (request == null) {
                inquire.setResult(RESULT_NOT_FOUND);
            } else {
                inquire.setResult(RESULT_OK);
                inquire.setTransactionId(transactionId);
                inquire.setAmount(request.getAmount());
                inquire.setTipAmount(request.getTipAmount());
            }
        }
        listener.onInquireResult(inquire);
    }
}
