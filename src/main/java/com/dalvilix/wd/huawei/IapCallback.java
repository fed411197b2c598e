package com.dalvilix.wd.huawei;

/**
 * The answer to one IapRequestHelper request.
 */
public interface IapCallback<T> {
    void onSuccess(T result);

    void onFail(Exception e);
}
