/*
 * Turns a 400 from device-code status polling into a Throwable whose message is the "error" string
 * from the JSON body.
 */
package com.lordabex.errors;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import retrofit2.Response;

public class Error400DeviceCodeStatus extends BaseError {

    public Error400DeviceCodeStatus(Response errorResponse) {
        super(errorResponse);
    }

    @Override
    public Throwable getThrowable() {
        try {
            JsonObject json = new Gson().fromJson(getErrorBodyAsString(), JsonObject.class);
            String error = json.get("error").getAsString();
            return new Throwable(error);
        }
        catch (Exception e) {
            // Reached when the body is missing, is not a JSON object or lacks an "error" field.
            return new Throwable("Error Code 400");
        }
    }
}
