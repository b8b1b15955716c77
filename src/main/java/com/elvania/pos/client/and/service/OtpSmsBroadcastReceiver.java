/*
 * Checks that a broadcast is a successful SMS retriever result, takes the first run of digits from
 * the message and republishes it as a local broadcast.
 */
package com.elvania.pos.client.and.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.elvania.pos.common.util.AndroidAppConstants;
import com.google.android.gms.auth.api.phone.SmsRetriever;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Receives the login OTP SMS that the SMS retriever started by the login screen catches, and
 * hands its code to that screen (local broadcast "gtOtp", extra "otp").
 */
public class OtpSmsBroadcastReceiver extends BroadcastReceiver {

	/**
	 * find takes the first run of four to eight digits, and at most eight digits of a longer run:
	 * "Code 123456 for login" gives "123456", and "1234567890" gives "12345678".
	 */
	private static final Pattern OTP_PATTERN = Pattern.compile("\\d{4,8}");

	@Override
	public void onReceive(Context context, Intent intent) {
		if (!SmsRetriever.SMS_RETRIEVED_ACTION.equals(intent.getAction()) || intent.getExtras() == null) return;
		Bundle extras = intent.getExtras();
		Status status = (Status) extras.get(SmsRetriever.EXTRA_STATUS);
		String message = extras.getString(SmsRetriever.EXTRA_SMS_MESSAGE);
		// A timeout or any other status, or a missing message, ends here with no broadcast.
		if (status == null || status.getStatusCode() != CommonStatusCodes.SUCCESS || message == null) return;
		Matcher matcher = OTP_PATTERN.matcher(message);
		if (matcher.find()) {
			Intent otpIntent = new Intent(AndroidAppConstants.INTENT_ACTION_GetOtp);
			otpIntent.putExtra("otp", matcher.group());
			// LocalBroadcastManager delivers only to receivers registered in this process.
			LocalBroadcastManager.getInstance(context).sendBroadcast(otpIntent);
		}
	}
}
