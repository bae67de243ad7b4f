// Stand-in for the payment app's client API (cn.dorvovan.smartconnect): only what ActivityPlatbaGPTom calls.
package cn.dorvovan.smartconnect.model;

/** Transaction request, sent as JSON. Amounts are in hundredths; a null tip means no tip. */
public class TransactionRequestV2Entity {
    private String transactionID;
    private boolean printByPaymentApp;
    private boolean tipCollect;
    private Long tipAmount;
    private int transactionType;
    private String redirectPackageName;
    private TransactionRequestRedirectInfoEntity redirectInfo;
    private Long amount;

    public String getTransactionID() {
        return transactionID;
    }

    public void setTransactionID(String transactionID) {
        this.transactionID = transactionID;
    }

    public void setPrintByPaymentApp(boolean printByPaymentApp) {
        this.printByPaymentApp = printByPaymentApp;
    }

    public void setTipCollect(boolean tipCollect) {
        this.tipCollect = tipCollect;
    }

    public Long getTipAmount() {
        return tipAmount;
    }

    public void setTipAmount(Long tipAmount) {
        this.tipAmount = tipAmount;
    }

    public void setTransactionType(int transactionType) {
        this.transactionType = transactionType;
    }

    public void setRedirectPackageName(String redirectPackageName) {
        this.redirectPackageName = redirectPackageName;
    }

    public void setRedirectInfo(TransactionRequestRedirectInfoEntity redirectInfo) {
        this.redirectInfo = redirectInfo;
    }

    public Long getAmount() {
        return amount;
    }

    public void setAmount(Long amount) {
        this.amount = amount;
    }
}
