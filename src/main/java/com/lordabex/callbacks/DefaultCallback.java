/*
 * Adapts a Retrofit callback to the app's own callback. Successful responses go to
 * appCallback.onResponse. HTTP error responses become a BaseError whose Throwable goes to
 * appCallback.onFailure, and network failures reach onFailure with a non-null message. On both
 * response paths any Meta, from a BaseResponse body or the error body, is forwarded to the
 * MetaCallback first. Subclasses override getBaseError for code-specific errors or
 * shouldIgnoreMetaObjects to stop Meta forwarding.
 */
package com.lordabex.callbacks;

import com.lordabex.MetaCallback;
import com.lordabex.errors.BaseError;
import com.lordabex.errors.ErrorCodeMap;
import com.lordabex.errors.ErrorOther;
import com.lordabex.errors.ErrorOther500;
import com.lordabex.models.BaseResponse;
import com.lordabex.models.Meta;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class DefaultCallback<T> implements Callback<T> {

    com.lordabex.Callback<T> appCallback;
    MetaCallback metaCallback;

    public DefaultCallback(com.lordabex.Callback<T> appCallback, MetaCallback metaCallback) {
        this.appCallback = appCallback;
        this.metaCallback = metaCallback;
    }

    @Override
    public void onResponse(Call<T> call, Response<T> response) {

        // With no app callback the response is dropped entirely, so no Meta is forwarded either;
        // revoke relies on this by passing null.
        if(appCallback == null) return;

        if (response.isSuccessful()) {
            Meta meta = getMetaFromSuccessResponse(response);
            // On both branches Meta reaches the MetaCallback before the app callback runs.
            handleNewMeta(meta);
            appCallback.onResponse(response);
        } else {
            BaseError baseError = getBaseError(response);
            handleNewMeta(baseError.getMeta());
            appCallback.onFailure(baseError.getThrowable());
        }
    }

    @Override
    public void onFailure(Call<T> call, Throwable t) {
        if(appCallback == null) return;

        // onFailure doesn't always have a message associated to it.
        // Throw a throwable with "timeout" message to simplify user code.
        Throwable safeThrowable = getSafeFailureThrowable(t);
        appCallback.onFailure(safeThrowable);
    }

    private Throwable getSafeFailureThrowable(Throwable throwable) {
        // A null throwable, or one without a message, becomes a Throwable with message "timeout",
        // so callers can always read getMessage().
        if(throwable != null && throwable.getMessage() != null) {
            return throwable;
        } else {
            return new Throwable("timeout");
        }
    }

    protected BaseError getBaseError(Response errorResponse) {
        BaseError baseError = null;
        int code = errorResponse.code();
        // The map decides first; unmapped 5xx codes such as 502 become ErrorOther500, 503 is
        // mapped, and anything else, such as 418, becomes ErrorOther.
        Class<? extends BaseError> errorClass = ErrorCodeMap.getMap().get(code);
        if (errorClass != null) {
            baseError = getErrorFromClass(errorClass, errorResponse);
        } else if (code > 499 && code < 600) {
            baseError = new ErrorOther500(errorResponse);
        } else {
            baseError = new ErrorOther(errorResponse);
        }
        return baseError;
    }

    private BaseError getErrorFromClass(Class<? extends BaseError> errorClass, Response errorResponse) {
        try {
            // Each mapped class needs a public constructor taking a Response; otherwise the
            // IllegalArgumentException propagates out of onResponse.
            return errorClass.getConstructor(Response.class).newInstance(errorResponse);
        } catch (Exception e) {
            throw new IllegalArgumentException("No matching constructor found for " + errorClass.getName(), e);
        }
    }

    private Meta getMetaFromSuccessResponse(Response<T> response) {
        Meta meta = null;

        // Only BaseResponse bodies carry Meta; other bodies and a null body yield null, which
        // handleNewMeta skips.
        if (response.body() instanceof BaseResponse) {
            meta = ((BaseResponse) response.body()).meta;
        }

        return meta;
    }

    private void handleNewMeta(Meta meta) {
        if (metaCallback == null) return;
        if (meta == null) return;
        if (shouldIgnoreMetaObjects()) return;

        metaCallback.onNewMeta(meta);
    }

    /*
    Subclasses return true to keep Meta objects from being passed to the MetaCallback.
     */
    protected boolean shouldIgnoreMetaObjects() {
        return false;
    }
}
