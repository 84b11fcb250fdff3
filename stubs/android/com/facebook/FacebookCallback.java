package com.facebook;

/**
 * Stand-in for the Facebook SDK's callback of a login (facebook-common, not served; facebook-core
 * lacks it): the result, the user's cancel, or an error.
 */
public interface FacebookCallback<RESULT> {
    void onSuccess(RESULT result);

    void onCancel();

    void onError(FacebookException error);
}
