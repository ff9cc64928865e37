package com.lordabex.libraries.bugsnag;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;
import android.os.Build;
import android.os.DeadSystemException;

import com.bugsnag.android.Event;
import com.bugsnag.android.OnErrorCallback;
import com.lordabex.libraries.SioApplication;
import com.lordabex.libraries.logger.SimpleAmazonLogs;

// filters, groups and tags every report before it is sent to Bugsnag
class BugsnagErrorCallback implements OnErrorCallback {

    /**
     * Returning false drops the report. The error is always logged locally first, even when the
     * report is then dropped.
     */
    @Override
    public boolean onError(Event event) {
        logError(event);
        if (BugsnagHelper.isPlayStoreTestRunner()) {
            // we do not send up scary stack traces to Bugsnag while the Play Store
            // is testing our app
            return false;
        }
        if (shouldIgnoreReport(event)) {
            return false;
        }
        // The grouping hash and the user are set only on reports that are sent.
        setCustomGroupingHash(event);
        if (hasValidUserId()) {
            // Only the id is attached; email and name are left empty.
            event.setUser(SioApplication.get().getSioUserId(), "", "");
        }
        return true;
    }

    private void logError(Event event) {
        if (event == null) {
            SimpleAmazonLogs.addLog("Bugsnag Error: null");
            return;
        }
        Throwable exception = event.getOriginalError();
        if (exception == null) {
            SimpleAmazonLogs.addLog("Bugsnag Error: exception null");
            return;
        }
        SimpleAmazonLogs.addLog("Bugsnag Error: " + exception.toString());
    }

    private boolean hasValidUserId() {
        String sioUserId = SioApplication.get().getSioUserId();
        boolean hasUserId = true;
        if (sioUserId == null) {
            hasUserId = false;
        } else if (sioUserId.isEmpty()) {
            hasUserId = false;
        }
        return hasUserId;
    }

    private void setCustomGroupingHash(Event event) {
        // The cause of the reported error is checked, then its own cause, so a DeadSystemException
        // is found one or two levels down. An event without an original error has no cause.
        if (event.getOriginalError() != null && isDeadSystemException(event.getOriginalError().getCause())) {
            // group all DeadSystemException errors together
            event.setGroupingHash("DeadSystemException");
        } else if (getDeviceModel(event).contains("Trustlook")) {
            event.setGroupingHash("Trustlook");
        } else if (getDeviceModel(event).contains("WindsongAOB")) {
            event.setGroupingHash("WindsongAOB");
        }
    }

    private Class <? extends Throwable> getObjectClass(Throwable throwable) {
        return throwable.getClass();
    }

    private boolean isDeadSystemException(Throwable exception) {
        if (exception == null) {
            return false;
        }
        return isCauseDeadSystemException(exception);
    }

    private boolean isCauseDeadSystemException(Throwable exception) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            // DeadSystemException only exists from API 24
            return false;
        }
        // Exact class comparison, so subclasses do not match.
        if (getObjectClass(exception) == DeadSystemException.class) {
            return true;
        }
        // the DeadSystemException may also be one level deeper, as the cause
        Throwable nested = exception.getCause();
        if ((nested != null) && getObjectClass(nested) == DeadSystemException.class) {
            return true;
        }
        return false;
    }

    /**
     * Batmobile devices are always dropped. Otherwise a report is dropped only when there is no
     * user id, the device is jailbroken and the battery level looks suspicious.
     */
    private boolean shouldIgnoreReport(Event event) {
        if (isBatmobileDevice(event)) {
            return true;
        }
        if (hasValidUserId()) {
            // reports from signed-in users are always sent
            return false;
        }
        if (!isJailbroken(event)) {
            // "regular" users are NOT jailbroken
            return false;
        }
        return hasSuspiciousBatteryLevel();
    }

    private String getDeviceModel(Event event) {
        // Adding "" turns a null model into "null", so contains() cannot throw.
        return "" + event.getDevice().getModel();
    }

    private boolean isBatmobileDevice(Event event) {
        String manufacturer = "" + event.getDevice().getManufacturer();
        return manufacturer.contains("Batmobile");
    }

    private boolean isJailbroken(Event event) {
        // A null jailbroken flag counts as not jailbroken.
        return Boolean.TRUE.equals(event.getDevice().getJailbroken());
    }

    private boolean hasSuspiciousBatteryLevel() {
        boolean isBatteryLevelSuspicious = true;
        try {
            IntentFilter intentFilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
            Intent batteryStatus = SioApplication.get().registerReceiver(null, intentFilter);
            // Integer percentage, e.g. level 37 of scale 100 gives 37, and level 1 of scale 2
            // gives 50. Missing extras give -1 * 100 / -1 = 100, which is suspicious. A scale of 0
            // or a null intent throws, and the level stays suspicious.
            int chargingPercent = (batteryStatus.getIntExtra(BatteryManager.EXTRA_LEVEL, -1) * 100) / batteryStatus.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
            if ( (chargingPercent != 0) && (chargingPercent != 50) && (chargingPercent != 100) ) {
                // assume it's a bot, unless the battery is reported as a reasonable value
                isBatteryLevelSuspicious = false;
            }
        } catch (Exception e) {
            // if the battery level can't be read, treat it as suspicious
        }
        return isBatteryLevelSuspicious;
    }

}
