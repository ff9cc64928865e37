/*
 * API envelope returning one created group.
 */
package com.lordabex.models;

public class CreateGroupResponse extends BaseResponse {
    public Group groups;
}
