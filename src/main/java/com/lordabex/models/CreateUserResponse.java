/*
 * API envelope returning one created user.
 */
package com.lordabex.models;

public class CreateUserResponse extends BaseResponse {
    public User users;
}
