package com.milanix.sdk.error;

/**
 * Error code, module and description. Natives fill a caller-passed instance through the setters;
 * a new instance reads code 0, which is success.
 */
public class ErrorInfo {
    private int errorCode;
    private String errorModule;
    private String errorDes;

    public ErrorInfo() {
    }

    public ErrorInfo(int errorCode, String errorModule) {
        this.errorCode = errorCode;
        this.errorModule = errorModule;
    }

    public ErrorInfo(int errorCode, String errorModule, String errorDes) {
        this.errorCode = errorCode;
        this.errorModule = errorModule;
        this.errorDes = errorDes;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public String getErrorModule() {
        return errorModule;
    }

    public void setErrorModule(String errorModule) {
        this.errorModule = errorModule;
    }

    public String getErrorDes() {
        return errorDes;
    }

    public void setErrorDes(String errorDes) {
        this.errorDes = errorDes;
    }

    /**
     * Two errors are equal when code and module are equal; the description is display text only.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof ErrorInfo)) {
            return false;
        }
        ErrorInfo other = (ErrorInfo) o;
        return errorCode == other.errorCode
                && (errorModule == null ? other.errorModule == null : errorModule.equals(other.errorModule));
    }

    @Override
    public int hashCode() {
        return 31 * errorCode + (errorModule == null ? 0 : errorModule.hashCode());
    }

    /**
     * Shown for errors without a module: the description followed by the code, or the code alone.
     */
    @Override
    public String toString() {
        if (errorDes == null || errorDes.length() == 0) {
            return "(" + errorCode + ")";
        }
        return errorDes + " (" + errorCode + ")";
    }
}
