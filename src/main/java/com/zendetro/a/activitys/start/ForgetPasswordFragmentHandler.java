/*
 * Callbacks through which the reset-flow fragments report each step's outcome to their host.
 */
package com.zendetro.a.activitys.start;

public interface ForgetPasswordFragmentHandler {
    void getVFCode(String phoneNumber);

    void onVFCodeVerified(boolean isVerified, String VFCode,String VFCodeId);

    void onPasswordReset(boolean isReset, String newPassword);
}
