/*
 * API envelope listing users.
 */
package com.lordabex.models;

import java.util.List;

public class ListUserResponse extends BaseResponse {
    public List<User> users;
}
