package com.velvimex.hw.HD.control.model;

import com.milanix.sdk.domain.DOServer;

/**
 * 服务器类型 getServerType() 的取值：
 * 0   入门版
 * 1   专业版
 *
 * @see com.milanix.sdk.domain.DOServer
 */
public class Server extends DOServer {
    /**
     * Server type 0 maps to EXP_BI, 1 to PRO_3X_BI, 2 to HIK_CENTRAL_BI, and any other value to
     * BLAZER_PRO_BI.
     */
    public BIType getBIType() {
        return super.getServerType() == 0 ? BIType.EXP_BI :
                super.getServerType() == 1 ? BIType.PRO_3X_BI :
                        super.getServerType() == 2 ? BIType.HIK_CENTRAL_BI : BIType.BLAZER_PRO_BI;
    }

    /**
     * Only type 1 is PRO storage.
     */
    public StorageType getStorageType() {
        return super.getServerType() == 1 ? StorageType.PRO : StorageType.OTHER;
    }

    /**
     * Only type 1 uses a top-left origin.
     */
    public OriginPointPosition getOriginPointPosition() {
        return super.getServerType() == 1 ? OriginPointPosition.LEFT_TOP : OriginPointPosition.LEFT_DOWN;
    }

    public enum OriginPointPosition {
        LEFT_TOP,
        LEFT_DOWN

    }

    public enum StorageType {
        PRO,
        OTHER
    }

    public enum BIType {
        EXP_BI,
        PRO_3X_BI,
        HIK_CENTRAL_BI,
        BLAZER_PRO_BI
    }

    public enum Function {
        FTP,
        VIDEO_UPLOAD,
        VIEW,
        SEARCH,
        QUALITY_FLUENT,
        AUTO_STREAM_TYPE, // 自动码流
        ALARM_LIST,
        TALKIE_FISHEYE,
        SUB_SYSTEM,
        PASSWORD_LEVEL,
        MODIFY_PASSWORD,
        SHOW_VERITY_CODE,
        FTP_LOG
    }

    /**
     * Functions start as supported. Only the cases below narrow that, and an enum constant without
     * a case reports unsupported.
     */
    public boolean isFunctionSupported(Function function) {
        boolean isSupport = true;

        switch (function) {
            case QUALITY_FLUENT:
                isSupport = super.getServerType() == 1;
                break;
            case SEARCH:
            case VIEW:
            case AUTO_STREAM_TYPE:
                isSupport = super.getServerType() != 1;
                break;
            case MODIFY_PASSWORD:
                isSupport = super.getServerType() != 1;
                break;
            case VIDEO_UPLOAD:
            case SUB_SYSTEM:
                isSupport = super.getServerType() == 1;
                break;
            // Only type 0 qualifies, and its version's first four characters must sort below
            // "V1.1": "V1.0.5" gives "V1.0", true. "V1.1.2" and versions shorter than four
            // characters give false.
            case PASSWORD_LEVEL:
                if (super.getServerType() == 0) {
                    String version = getVersion();
                    if (version != null && version.length() != 0) {
                        String value = "V1.1";
                        if (version.length() >= value.length()) {
                            version = version.substring(0, value.length());
                            isSupport = version.compareTo(value) < 0;
                        } else {
                            isSupport = false;
                        }
                    } else {
                        isSupport = false;
                    }
                } else {
                    isSupport = false;
                }
                break;
            case FTP:
                isSupport = isVersionAtLeast("v3.3.0");
                break;
            // Type 1 never lists alarms. Type 0 needs a four-character prefix of at least "V1.1".
            // Other types keep the default true.
            case ALARM_LIST:
                if (super.getServerType() == 1) {
                    isSupport = false;
                } else if (super.getServerType() == 0) {
                    String version = getVersion();
                    if (version != null && version.length() != 0) {
                        String value = "V1.1";
                        if (version.length() >= value.length()) {
                            version = version.substring(0, value.length());
                            isSupport = version.compareTo(value) >= 0;
                        } else {
                            isSupport = false;
                        }
                    } else {
                        isSupport = false;
                    }
                }
                break;
                case TALKIE_FISHEYE:
                    isSupport = super.getServerType() != 1;
                    break;
                // True for every type except 1. Type 1 needs at least v3.02.300.
                case SHOW_VERITY_CODE:
                    isSupport = super.getServerType() != 1 || isVersionAtLeast("v3.02.300");
                    break;
            case FTP_LOG:
                isSupport = isVersionAtLeast("v3.3.4");
                break;
            default:
                isSupport = false;
                break;
        }
        return isSupport;
    }

    /**
     * Only type 1 can pass. The comparison is a case-sensitive string compare, so "v3.10.0" sorts
     * below "v3.3.0" because '1' < '3'. Empty and "Unknow" versions fail.
     */
    private boolean isVersionAtLeast(String atLeastVersion) {
        if (super.getServerType() == 1) {
            String version = getVersion();
            if (version != null && version.length() != 0 && !version.equals("Unknow")) {
                return version.compareTo(atLeastVersion) >= 0;
            }
        }
        return false;
    }
}
