package com.dalvilix.wd.listener;

/**
 * Pay results, each with the param the game passed to pay.
 */
public interface WPayListener {
    void paySuccess(int param, String msg);

    void payFailed(int param, String msg);

    void payCancel(int param, String msg);
}
