/*
 * Derives client behaviour from the SDK server's type number and version string: which BI kind,
 * storage kind and coordinate origin to use, and whether each named feature is available. Every
 * decision reads getServerType afresh, and most checks single out type 1. Version checks either
 * cut a fixed prefix and compare it as text or, through isVersionAtLeast, compare dot-separated
 * components one by one.
 */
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
    public BIType getBIType() {
        // Types 0, 1 and 2 map to the first three constants in order; any other value, including
        // negatives, maps to the last constant.
        return super.getServerType() == 0 ? BIType.EXP_BI :
                super.getServerType() == 1 ? BIType.PRO_3X_BI :
                        super.getServerType() == 2 ? BIType.HIK_CENTRAL_BI : BIType.BLAZER_PRO_BI;
    }

    public StorageType getStorageType() {
        // Only type 1 gets PRO storage and, below, a top-left origin; every other type gets OTHER
        // and LEFT_DOWN.
        return super.getServerType() == 1 ? StorageType.PRO : StorageType.OTHER;
    }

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

    public boolean isFunctionSupported(Function function) {
        // Every Function constant has a case, so this starting true survives only for ALARM_LIST
        // when the type is neither 0 nor 1.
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
            case PASSWORD_LEVEL:
                if (super.getServerType() == 0) {
                    String version = getVersion();
                    if (version != null && version.length() != 0) {
                        String value = "V1.1";
                        if (version.length() >= value.length()) {
                            // Only the first four characters are compared, case-sensitively, as
                            // text: "V1.0.5" gives "V1.0", below "V1.1", so supported; "V1.12"
                            // gives "V1.1", equal, so not; a lowercase "v1.0" sorts above "V1.1"
                            // and fails.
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
            case ALARM_LIST:
                if (super.getServerType() == 1) {
                    isSupport = false;
                } else if (super.getServerType() == 0) {
                    String version = getVersion();
                    if (version != null && version.length() != 0) {
                        String value = "V1.1";
                        if (version.length() >= value.length()) {
                            version = version.substring(0, value.length());
                            // The same four-character cut with the opposite test: "V1.1.0" or
                            // "V2.0" pass, "V1.0.9" fails, as does any version shorter than four
                            // characters.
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
                case SHOW_VERITY_CODE:
                    // Types other than 1 always pass; type 1 needs at least v3.02.300, and since
                    // leading zeros are dropped, "v3.2.300" counts as equal and passes.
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
     * Only type 1 can pass. Dot-separated components are compared in order: a component's
     * non-digit prefix as a case-sensitive string, then its digits as a number, so "v3.10.0"
     * sorts above "v3.3.0". Empty and "Unknow" versions fail.
     */
    private boolean isVersionAtLeast(String atLeastVersion) {
        if (super.getServerType() == 1) {
            String version = getVersion();
            if (version != null && version.length() != 0 && !version.equals("Unknow")) {
                return compareVersions(version, atLeastVersion) >= 0;
            }
        }
        return false;
    }

    private static int compareVersions(String a, String b) {
        // A limit of -1 keeps trailing empty components, so "v3.3." has three parts and ranks
        // above "v3.3".
        String[] pa = a.split("\\.", -1);
        String[] pb = b.split("\\.", -1);
        for (int i = 0; i < pa.length && i < pb.length; i++) {
            int c = compareComponents(pa[i], pb[i]);
            if (c != 0) {
                return c;
            }
        }
        // When all shared components match, the version with more components is higher: "v3.3" is
        // below "v3.3.0", so it fails the FTP check.
        return pa.length - pb.length;
    }

    private static int compareComponents(String x, String y) {
        int xi = 0, yi = 0;
        while (xi < x.length() && (x.charAt(xi) < '0' || x.charAt(xi) > '9')) xi++;
        while (yi < y.length() && (y.charAt(yi) < '0' || y.charAt(yi) > '9')) yi++;
        int c = x.substring(0, xi).compareTo(y.substring(0, yi));
        if (c != 0) {
            return c;
        }
        int xe = xi, ye = yi;
        while (xe < x.length() && x.charAt(xe) >= '0' && x.charAt(xe) <= '9') xe++;
        while (ye < y.length() && y.charAt(ye) >= '0' && y.charAt(ye) <= '9') ye++;
        // Leading zeros are dropped so the digits compare by length, then as text, which orders
        // numbers of any size without parsing: "010" beats "9" because "10" is longer.
        String xn = x.substring(xi, xe).replaceFirst("^0+", "");
        String yn = y.substring(yi, ye).replaceFirst("^0+", "");
        if (xn.length() != yn.length()) {
            return xn.length() - yn.length();
        }
        c = xn.compareTo(yn);
        // With equal numbers, whatever follows the digits decides as plain text, so "3rc" ranks
        // above "3".
        return c != 0 ? c : x.substring(xe).compareTo(y.substring(ye));
    }
}
