package com.milanix.sdk.error;

/**
 * Holds the last error recorded by the business layer. Reading hands it over and clears it, so a
 * call that records nothing is read as null (success), also when the reader is another thread than
 * the one that recorded it.
 */
public class ErrorManager {

    private ErrorManager() {
    }

    private static ErrorManager mInstance;

    private ErrorInfo mLastError;

    public synchronized static ErrorManager getInstance() {
        if (mInstance == null) {
            mInstance = new ErrorManager();
        }
        return mInstance;
    }

    public synchronized void setLastError(String errorModule, int errorCode) {
        mLastError = new ErrorInfo(errorCode, errorModule);
    }

    public synchronized void setLastError(String errorModule, int errorCode, String errorDes) {
        mLastError = new ErrorInfo(errorCode, errorModule, errorDes);
    }

    public synchronized ErrorInfo getLastError() {
        ErrorInfo lastError = mLastError;
        mLastError = null;
        return lastError;
    }
}
