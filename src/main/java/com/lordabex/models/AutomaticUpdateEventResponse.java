/*
 * API envelope listing automatic status update events.
 */
package com.lordabex.models;

import java.util.List;

public class AutomaticUpdateEventResponse extends BaseResponse {
    public List<AutomaticUpdateEvent> automatic_update_events;
}
