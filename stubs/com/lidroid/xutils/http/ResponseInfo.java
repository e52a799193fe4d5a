/*
 * Stand-in for xUtils 2's ResponseInfo: the response body handed to onSuccess.
 */
package com.lidroid.xutils.http;

public class ResponseInfo<T> {
    public T result;
}
