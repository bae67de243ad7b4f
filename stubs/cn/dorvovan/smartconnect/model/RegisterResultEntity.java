// Stand-in for the payment app's client API (cn.dorvovan.smartconnect): only what ActivityPlatbaGPTom calls.
package cn.dorvovan.smartconnect.model;

/** Result of the old registration call, which the app does not use. */
public class RegisterResultEntity {
}
