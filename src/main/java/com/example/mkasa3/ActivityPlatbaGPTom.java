/*
 * Runs one card sale through a payment app's bound service and hands the outcome back to the
 * activity that started it. onCreate reads the amount, tip, orientation and test flag from the
 * intent extras, picks the service package, then binds on a background thread. The connection
 * callback registers a transaction, the register callback stores transactionId and sends the sale,
 * and the sale callback asks for the state; state 6 starts an inquiry whose result 0 stores the
 * JSON answer. Binder callbacks post their view and field updates to the UI thread, and the OK
 * button returns stav and result through setResult.
 */
package com.example.mkasa3;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.os.IBinder;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cn.dorvovan.smartconnect.ISmartconnectService;
import cn.dorvovan.smartconnect.listener.IInquireResultListener;
import cn.dorvovan.smartconnect.listener.IStateResultListener;
import cn.dorvovan.smartconnect.listener.ITransactionRegisterListener;
import cn.dorvovan.smartconnect.listener.ITransactionResultListener;
import cn.dorvovan.smartconnect.model.InquireResultEntity;
import cn.dorvovan.smartconnect.model.RegisterEntity;
import cn.dorvovan.smartconnect.model.RegisterResultEntity;
import cn.dorvovan.smartconnect.model.RegisterResultV2Entity;
import cn.dorvovan.smartconnect.model.StateResultEntity;
import cn.dorvovan.smartconnect.model.TransactionRequestRedirectInfoEntity;
import cn.dorvovan.smartconnect.model.TransactionRequestV2Entity;
import cn.dorvovan.smartconnect.model.TransactionResultEntity;

import com.google.gson.Gson;

public class ActivityPlatbaGPTom extends Activity {
    String fOrientace = "";
    Integer fJazyk = 0;
    /**
     * Total amount in currency units, tip included; doTransV2T subtracts fSpro from it before
     * converting to hundredths.
     */
    Float fCastka = 0.0f;
    /**
     * Tip in currency units; zero means no tip is sent at all.
     */
    Float fSpro = 0.0f;
    Boolean fKasPlatTermTest = false;

    TextView tvGPT1;
    String konecStr;
    Button butOk;
    Button butAktStatus;
    TextView tvGPTStatus;
    TextView tvGPTError;
    /**
     * Static, so it is shared by every instance of this activity and reflects whichever one was
     * resumed or paused last.
     */
    private static boolean activityVisible;
    /**
     * Last state code reported by stateResultListener; aktState reads it to decide whether
     * refreshing can still help.
     */
    private Integer _state = 0;

    private MyConnection connection = null;
    private ISmartconnectService iSmartconnectService = null;
    private String transactionId = "";
    private String my_result = "";
    Boolean errorGPTom = false;
    private int transType = 1;
    private final static int TRANS_TYPE_SALE = 1;
    private final static int TRANS_TYPE_VOID = 2;
    private final static int TRANS_TYPE_REFUND = 3;
    private final static int TRANS_TYPE_SETTLEMENT = 4;
    /**
     * Not final: onCreate overwrites it from the kasplattermtest extra before any bind, and
     * checkApplicationInstalled and createIntent both read it.
     */
    private static String TOM_PACKAGE_NAME = "com.globalpayments.atom.dev";
    private static final String TOM_SERVICE_NAME = "com.globalpayments.atom.data.external.api.DorvovanAPIService";

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    @Override
    protected void onDestroy() {
        unbindService();
        super.onDestroy();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_platba_gptom);
        tvGPTStatus = findViewById(R.id.tvGPTStatus);
        tvGPTStatus.setText("");
        tvGPTError = findViewById(R.id.tvGPTError);
        tvGPTError.setText("");
        butOk = findViewById(R.id.butOK7);
        butOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doKonec(konecStr);
            }
        });
        butOk.setVisibility(View.INVISIBLE);
        butAktStatus = findViewById(R.id.butAktStatus);
        butAktStatus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                aktState();
            }
        });
        butAktStatus.setVisibility(View.INVISIBLE);
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            fOrientace = extras.getString("orientace");
            fJazyk = extras.getInt("jazyk");
            fCastka = extras.getFloat("castka");
            fSpro = extras.getFloat("spro");
            fKasPlatTermTest = extras.getBoolean("kasplattermtest");
        }
        // Compared with "S", so an orientace extra must be present whenever extras are passed.
        if (fOrientace.equals("S")) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE); // na šířku
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT); // na výšku
        }
        if (fKasPlatTermTest) {
            TOM_PACKAGE_NAME = "com.globalpayments.atom.dev";
        } else {
            TOM_PACKAGE_NAME = "com.globalpayments.atom";
        }
        // Stays empty unless the inquiry reports result 0, so an error run returns an empty result
        // extra.
        konecStr = "";
        Do_GPTom();
    }

    @Override
    protected void onResume() {
        super.onResume();
        ActivityPlatbaGPTom.activityVisible = true;
        // On the first resume transactionId is still empty, so this does nothing until
        // registration has produced an ID.
        aktState();
    }

    @Override
    protected void onPause() {
        super.onPause();
        ActivityPlatbaGPTom.activityVisible = false;
    }

    public static boolean isActivityVisible() {
        return activityVisible;
    }

    /**
     * Asks the service for the current state and offers the refresh button again while the
     * transaction is not finished. The condition reads errorGPTom and _state as earlier callbacks
     * left them, because the answer to this request arrives later through stateResultListener
     * posted to the UI thread.
     */
    private void aktState() {
        butAktStatus.setVisibility(View.INVISIBLE);
        if (!transactionId.isEmpty()) {
            getState(transactionId);
            if (!errorGPTom & _state != 6) {
                butAktStatus.setVisibility(View.VISIBLE); // tlačítko Aktualizovat stav zobrazit
            }
        }
    }

    /**
     * Puts the result on the launching intent itself, adds stav ("error" if showError ever ran,
     * otherwise "ok") and the inquiry JSON, then closes the activity.
     */
    private void doKonec(String vysledek) {
        Intent returnIntent = getIntent();
        String stav = errorGPTom ? "error" : "ok";
        returnIntent.putExtra("stav", stav);
        returnIntent.putExtra("result", vysledek);
        setResult(RESULT_OK, returnIntent);
        this.finish();
    }

    /**
     * doKonec is the only place that finishes the activity, so it ends only through the OK button,
     * which appears only on success or after an error.
     */
    @Override
    public void onBackPressed() {
        // zablokovat zavření tlačítkem Zpět
    }

    /**
     * The bind, register and transaction calls fail on their own threads, so the views are updated
     * on the UI thread.
     */
    private void showError(String errMsg) {
        runOnUiThread(() -> {
            tvGPTStatus.setText("GPTom: chyba");
            tvGPTStatus.setTextColor(Color.RED);
            tvGPTError.setText(errMsg);
            errorGPTom = true;
            butOk.setVisibility(View.VISIBLE); // tlačítko OK zobrazit
            butAktStatus.setVisibility(View.INVISIBLE); // tlačítko Aktualizovat stav skrýt
        });
    }

    /**
     * Throws NameNotFoundException when the package is missing; bindServiceT relies on that to
     * report a missing app instead of a failed bind.
     */
    private PackageInfo checkApplicationInstalled() throws PackageManager.NameNotFoundException {
        return getPackageManager().getPackageInfo(TOM_PACKAGE_NAME, 0);
    }

    private Intent createIntent() {
        Intent intent = new Intent();
        ComponentName component = new ComponentName(TOM_PACKAGE_NAME, TOM_SERVICE_NAME);
        intent.setComponent(component);
        return intent;
    }

    /**
     * Do_GPTom calls this before every bind, so a connection left from an earlier attempt is
     * dropped and the null guard in bindServiceT lets a fresh one be made.
     */
    private void unbindService() {
        try {
            if (connection != null) {
                unbindService(connection);
            }
            connection = null;
        } catch (Exception e) {
            showError("Unable to unbind from service: " + e.getMessage());
        }
    }

    /**
     * A new MyConnection is kept in connection only after bindService reports success, so any
     * failure leaves connection null. A false return is turned into an exception so it reaches the
     * same error path as other bind failures, while a missing package gets its own message.
     */
    private void bindServiceT() {
        if (connection == null) {
            try {
                MyConnection connT = new MyConnection();
                checkApplicationInstalled();
                Intent createdIntent = createIntent();
                int bindFlags = Context.BIND_AUTO_CREATE;
                if (!bindService(createdIntent, connT, bindFlags)) {
                    throw new IllegalStateException("Bind is unsuccessful");
                }
                connection = connT;
            } catch (PackageManager.NameNotFoundException e) {
                this.my_result = this.my_result + "\nAplikace " + TOM_PACKAGE_NAME + " není nainstalována.";
                showError("aplikace není nainstalována");
            } catch (Exception e) {
                my_result = my_result + "\nNelze se připojit ke službě: " + e.getMessage();
                showError("nelze se připojit ke službě: " + e.getMessage());
            }
        }
    }

    public class BindServiceThread extends Thread {
        public void run() {
            bindServiceT();
            interrupt();
        }
    }

    private void my_bindService() {
        errorGPTom = false;
        new BindServiceThread().start();
    }

    /**
     * ServiceConnection callbacks come in on the main thread, so onServiceConnected updates the
     * status view directly.
     */
    private class MyConnection implements ServiceConnection {
        private Boolean hpIsConnected = false;

        @Override
        public void onServiceConnected(ComponentName className, IBinder service) {
            // Turns the raw binder into the service proxy that every later request goes through.
            iSmartconnectService = ISmartconnectService.Stub.asInterface(service);
            hpIsConnected = true;
            my_result = my_result + "\nconnected";
            tvGPTStatus.setText("GPTom: connected");
            // Registration is a remote call, so it is started on its own thread rather than here
            // on the main thread.
            registerV2();
        }

        @Override
        public void onServiceDisconnected(ComponentName arg0) {
            hpIsConnected = false;
        }

        public Boolean isConnected() {
            return hpIsConnected;
        }
    }

    /**
     * Receives the registration answer as JSON. A parsed transactionId drives the sale and every
     * later state request. An empty ID stops the flow without showing an error, and a JSON that
     * cannot be parsed ends in showError.
     */
    private final ITransactionRegisterListener registerV2Listener = new ITransactionRegisterListener.Stub() {
        @Override
        public void onRegisterV2Result(final String callback) {
            runOnUiThread(() -> {
                my_result = my_result + "\non result";
                try {
                    RegisterResultV2Entity resultEntity = new Gson().fromJson(callback, RegisterResultV2Entity.class);
                    transactionId = resultEntity.getTransactionId();
                    if (!transactionId.isEmpty()) {
                        tvGPTStatus.setText("GPTom transactionId");
                        doTransV2(); // spustíme
                    }
                } catch (Exception e) {
                    my_result = my_result + "\nRegister V2 Exception occurred:  " + e.getMessage();
                    showError("Register V2 Exception occurred:  " + e.getMessage());
                }
            });
        }

        @Override
        public void onRegisterResult(final RegisterResultEntity registerResultEntity) {
            // nepoužívá se
        }
    };

    public class RegisterV2Thread extends Thread {
        public void run() {
            registerV2T();
            interrupt();
        }
    }

    /**
     * Sends a default RegisterEntity serialised as JSON; the answer comes back through
     * registerV2Listener, not as a return value. With no service proxy nothing is sent.
     */
    private void registerV2T() {
        if (iSmartconnectService != null) {
            try {
                RegisterEntity registerEntity = new RegisterEntity();
                String registerV2Json = new Gson().toJson(registerEntity);
                iSmartconnectService.transactionRegisterV2(registerV2Json, registerV2Listener);
            } catch (Exception e) {
                my_result = my_result + "\nUnable to registerV2. Exception occurred: " + e.getMessage();
                showError("Unable to registerV2. Exception occurred: " + e.getMessage());
            }
        }
    }

    private void registerV2() {
        new RegisterV2Thread().start();
    }

    public class TransV2Thread extends Thread {
        public void run() {
            doTransV2T();
            interrupt();
        }
    }

    /**
     * Builds the sale request for the registered transactionId. Amounts go in hundredths: with
     * castka 123.45 and spro 5.00, (123.45 - 5.00) * 100 is about 11845.0, which rounds to 11845
     * as the amount, and the tip is 500.
     */
    private void doTransV2T() {
        try {
            transType = TRANS_TYPE_SALE; // platba
            TransactionRequestV2Entity transactionRequestV2Entity = new TransactionRequestV2Entity();
            transactionRequestV2Entity.setTransactionID(transactionId);
            transactionRequestV2Entity.setPrintByPaymentApp(true);
            transactionRequestV2Entity.setTipCollect(true);
            transactionRequestV2Entity.setTipAmount(0L);
            transactionRequestV2Entity.setTransactionType(transType);
            // The redirect fields point back to this app's ActivityPlatba class.
            transactionRequestV2Entity.setRedirectPackageName(getPackageName());
            TransactionRequestRedirectInfoEntity redirectInfo = new TransactionRequestRedirectInfoEntity();
            redirectInfo.setPackageName(ActivityPlatbaGPTom.this.getPackageName());
            redirectInfo.setClazz(ActivityPlatba.class.getName());
            transactionRequestV2Entity.setRedirectInfo(redirectInfo);
            if (transType == TRANS_TYPE_SALE) {
                try {
                    transactionRequestV2Entity.setAmount((long) Math.round((fCastka-fSpro)*100.0F));
                } catch (NumberFormatException e) {
                    showError("Wrong amount");
                }
                if (fSpro == 0.0F) {
                    // A null tip is left out of the Gson JSON, because Gson skips null fields by
                    // default, so no tip is sent when spro is zero.
                    transactionRequestV2Entity.setTipAmount(null);
                } else {
                    transactionRequestV2Entity.setTipAmount((long) Math.round(fSpro*100.0F));
                }
            }
            String startTrans = new Gson().toJson(transactionRequestV2Entity);
            // Completion is reported through transactionResultListener.
            iSmartconnectService.transactionRequestV2(startTrans, transactionResultListener);
        } catch (Exception e) {
            showError("Unable to startTransV2. Exception occurred: " + e.getMessage());
        }
    }

    private void doTransV2() {
        new TransV2Thread().start();
    }

    /**
     * The V2 result payload is not read; instead the state is queried again for the stored
     * transactionId, so stateResultListener decides what happens next.
     */
    private final ITransactionResultListener transactionResultListener = new ITransactionResultListener.Stub() {
        @Override
        public void onTransactionV2Result(final String callback) {
            runOnUiThread(() -> {
                try {
                    getState(transactionId);
                } catch (Exception e) {
                    showError("Transaction V2  Exception occurred:  " + e.getMessage());
                }
            });
        }

        @Override
        public void onTransactionResult(final TransactionResultEntity transactionResultEntity) {
            runOnUiThread(() -> {
                try {
                    String vysl = new Gson().toJson(transactionResultEntity);
                } catch (Exception e) {
                }
            });
        }
    };

    /**
     * Maps the negative result codes of the inquiry to messages. Any other code gives an empty
     * text, so result 5 shows as "result 5: ".
     */
    private String resultText(Integer result) {
        String ret = "";
        switch (result) {
            case -1:
                ret = "Transakce selhala.";
                break;
            case -2:
                ret = "Chybné ID transakce.";
                break;
            case -3:
                ret = "Transakce nenalezena.";
                break;
            case -4:
                ret = "Transakce byla zamítnuta.";
                break;
            case -5:
                ret = "Transakce již byla stornována.";
                break;
            case -6:
                ret = "Neplatné parametry.";
                break;
            case -7:
                ret = "Chyba, uživatel není autorizován.";
                break;
            case -8:
                ret = "Chyba, operace není povolena.";
                break;
            default:
                break;
        }
        return ret;
    }

    /**
     * Asynchronous: the state arrives later in stateResultListener, and only a failing call is
     * reported here.
     */
    private void getState(String tid) {
        try {
            iSmartconnectService.stateRequest(tid, stateResultListener);
        } catch (Exception e) {
            showError("Unable to obtain state. Exception occurred: " + e.getMessage());
        }
    }

    /**
     * Asynchronous like getState; the details arrive in inquireResultListener for the stored
     * transactionId.
     */
    private void getDetail() {
        try {
            iSmartconnectService.TransactionInquire(transactionId, inquireResultListener);
        } catch (Exception e) {
            showError("Unable to obtain detail. Exception occurred: " + e.getMessage());
        }
    }

    private final IInquireResultListener inquireResultListener = new IInquireResultListener.Stub() {
        @Override
        public void onInquireResult(final InquireResultEntity inquireResultEntity) {
            runOnUiThread(() -> {
                try {
                    String jsonResponse = new Gson().toJson(inquireResultEntity);
                    Integer result = inquireResultEntity.getResult();
                    // Result 0 counts as a successful payment: the whole entity as JSON becomes
                    // konecStr, which doKonec returns once OK is pressed.
                    if (result == 0) {
                        konecStr = jsonResponse;
                        tvGPTStatus.setText("GPTom: platba proběhla");
                        tvGPTStatus.setTextColor(Color.BLUE);
                        tvGPTError.setText("");
                        butOk.setVisibility(View.VISIBLE); // tlačítko OK zobrazit
                        butAktStatus.setVisibility(View.INVISIBLE); // tlačítko Aktualizovat stav skrýt
                    } else {
                        // For example result -4 shows "result -4: Transakce byla zamítnuta.".
                        String err = "result " + result.toString() + ": " + resultText(result);
                        showError(err);
                    }
                } catch (Exception e) {
                    showError("Inquire result exception occurred: " + e.getMessage());
                }
            });
        }
    };

    private final IStateResultListener stateResultListener = new IStateResultListener.Stub() {
        @Override
        public void onStateResult(final String stateResult) {
            runOnUiThread(() -> {
                try {
                    StateResultEntity stateResultEntity = new Gson().fromJson(stateResult, StateResultEntity.class);
                    _state = stateResultEntity.getState();
                    // States 1, 2 and 5 only update the status text, 3, 7 and 8 end in showError,
                    // and 6 starts the detail inquiry. Any other code is still stored in _state
                    // but changes nothing on screen.
                    switch (_state) {
                        case 1:
                            tvGPTStatus.setText("GPTom transaction created");
                            break;
                        case 2:
                            tvGPTStatus.setText("GPTom transaction started");
                            break;
                        case 3:
                            showError("GPTom transaction init error");
                            break;
                        case 5:
                            tvGPTStatus.setText("GPTom transaction progress");
                            break;
                        case 6:
                            tvGPTStatus.setText("GPTom transaction completed");
                            getDetail();
                            break;
                        case 7:
                            showError("GPTom transaction cancelled");
                            break;
                        case 8:
                            showError("GPTom transaction error");
                            break;
                        default:
                            break;
                    }
                } catch (Exception e) {
                    showError("Unable to obtain state: " + e.getMessage());
                }
            });
        }
    };

    /**
     * Drops any earlier binding first, so every run starts from a fresh connection and a cleared
     * error flag.
     */
    private void Do_GPTom() {
        unbindService();
        my_bindService(); // connect
    }

}
