package com.welvania.android.ui;

/**
 * Sign-in by phone number for builds without Digits login (LoginActivity's Back opens it). It is
 * the phone entry screen of ChinaSMSLoginActivity.
 */
public class SMSLoginActivity extends ChinaSMSLoginActivity {
}
