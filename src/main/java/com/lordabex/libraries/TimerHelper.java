package com.lordabex.libraries;

import android.os.Handler;

/**
 * One-shot timer on a Handler. restart() resets it to the default duration. pause() and resume()
 * keep the same deadline, so time spent paused still counts.
 */
public class TimerHelper {
    Handler timerHandler;
    Runnable runnableTask;
    
    long defaultDuration;
    long postRunnableTaskAt = 0;
    // Cleared when the task runs, so a resume() after that does not run it again. A new timer
    // counts as due at time 0, so its first resume() runs the task at once.
    boolean isPending = true;

    boolean isPaused = false;

    public TimerHelper(Runnable runnableTask, long defaultDuration) {
        this.runnableTask = runnableTask;
        this.defaultDuration = defaultDuration;

        timerHandler = new Handler();
    }

    public void restart() {
        schedule(defaultDuration);
    }

    public void stop() {
        timerHandler.removeCallbacksAndMessages(null);
    }

    public void pause() {
        isPaused = true;
        stop();
    }

    public void resume() {
        isPaused = false;
        if (!isPending) return;
        // Time left until the stored deadline, never negative. A deadline that passed during the
        // pause fires at once.
        long duration = Math.max(0, postRunnableTaskAt - System.currentTimeMillis());
        schedule(duration);
    }

    private void schedule(long duration) {
        stop();
        isPending = true;
        // The deadline is recorded even while paused, so a restart() during a pause sets the
        // deadline that resume() will use.
        postRunnableTaskAt = System.currentTimeMillis() + duration;
        if (isPaused) return;

        timerHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                isPending = false;
                runnableTask.run();
            }
        }, duration);
    }
}
