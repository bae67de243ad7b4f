// Stand-in for the payment app's client API (cn.dorvovan.smartconnect): only what ActivityPlatbaGPTom calls.
package cn.dorvovan.smartconnect.model;

/** Registration request; the app sends it empty. */
public class RegisterEntity {
}
