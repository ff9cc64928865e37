/*
 * API envelope returning one created company.
 */
package com.lordabex.models;

public class CreateCompanyResponse extends BaseResponse {
    public Company companies;
}
