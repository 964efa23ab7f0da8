/*
 * Pairs an ActivityResultCallback with a TorqueUtils instance in two final fields and has no
 * behaviour of its own.
 */
package unnamed;

public final class ContractPair {

    public final ActivityResultCallback contract;

    public final TorqueUtils fallback;

    public ContractPair(ActivityResultCallback activityResultCallback, TorqueUtils torqueUtils) {
        this.contract = activityResultCallback;
        this.fallback = torqueUtils;
    }
}
