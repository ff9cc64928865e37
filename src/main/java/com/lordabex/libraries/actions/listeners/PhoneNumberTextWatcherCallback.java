package com.lordabex.libraries.actions.listeners;

import android.telephony.PhoneNumberFormattingTextWatcher;
import android.text.Editable;

import com.lordabex.models.Phone;

/**
 * Formats the number as it is typed, for the device's country, and keeps the row's Phone in step
 * with the text.
 */
public class PhoneNumberTextWatcherCallback extends PhoneNumberFormattingTextWatcher {
    Phone phone;

    public PhoneNumberTextWatcherCallback(Phone phone) {
        this.phone = phone;
    }

    @Override
    public synchronized void afterTextChanged(Editable s) {
        super.afterTextChanged(s);
        phone.number = s.toString();
    }
}
