// Stand-in for the OtpView library's completion listener (not the real library).
package com.mukesh;

public interface OnOtpCompletionListener {
    void onOtpCompleted(String otp);
}
