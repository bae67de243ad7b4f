// Stand-in for the payment app's client API (cn.dorvovan.smartconnect): only what ActivityPlatbaGPTom calls.
package cn.dorvovan.smartconnect.model;

/** Result of the old transaction call, which the app does not read. */
public class TransactionResultEntity {
}
