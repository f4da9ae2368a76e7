package com.dalvetra.utilities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.provider.Telephony;
import android.telephony.SmsMessage;

/**
 * Receiver for incoming SMS. The parts of the received message are joined and handed to
 * onSmsReceived; the activity registers it for android.provider.Telephony.SMS_RECEIVED.
 */
public abstract class ReadSms extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // A long message arrives as several parts in one broadcast; they are joined in the array's
        // order.
        SmsMessage[] messages = Telephony.Sms.Intents.getMessagesFromIntent(intent);
        if (messages == null)
            return;
        StringBuilder body = new StringBuilder();
        for (SmsMessage message : messages) {
            // Parts without a body are skipped. If none has text, onSmsReceived is not called.
            if (message != null && message.getMessageBody() != null)
                body.append(message.getMessageBody());
        }
        if (body.length() > 0)
            onSmsReceived(body.toString());
    }

    /**
     * @param body the text of the received message
     */
    protected abstract void onSmsReceived(String body);
}
