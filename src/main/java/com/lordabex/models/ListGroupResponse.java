/*
 * API envelope listing groups.
 */
package com.lordabex.models;

import java.util.List;

public class ListGroupResponse extends BaseResponse {
    public List<Group> groups;
}
