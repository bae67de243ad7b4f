// Stand-in for the payment app's client API (cn.dorvovan.smartconnect): only what ActivityPlatbaGPTom calls.
package cn.dorvovan.smartconnect.model;

/** Inquire answer: result 0 with the recorded transaction, or a negative code such as -3 (not found). */
public class InquireResultEntity {
    private Integer result;
    private String transactionId;
    private Long amount;
    private Long tipAmount;

    public Integer getResult() {
        return result;
    }

    public void setResult(Integer result) {
        this.result = result;
    }

    public void setTransactionId(String transactionId) {
        this.transactionId = transactionId;
    }

    public void setAmount(Long amount) {
        this.amount = amount;
    }

    public void setTipAmount(Long tipAmount) {
        this.tipAmount = tipAmount;
    }
}
