package com.dalvilix.wd.listener;

public interface WAccountListener {

    interface VerifiedListener {
        /**
         * @param code 401 adult, 403 minor, 411 no real-name info
         */
        void onVerified(int code, String msg);
    }
}
