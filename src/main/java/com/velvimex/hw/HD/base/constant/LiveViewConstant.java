/*
 * Holds nested enums for live-view control. Each PTZ enum stores a fixed int code, set in its
 * constructor and read through getValue(). WALKIE_STATUS stores no code.
 */
package com.velvimex.hw.HD.base.constant;

/**
 * 与LiveView界面相关的常量定义。
 */
public class LiveViewConstant {
    // *********************************************************
    // LiveView 界面中关于PTZ控制的枚举。
    public enum PTZ_3D_Zoom {
        /**
         * Codes are 0 to stop and 1 to start. PTZ_AutoPan uses the same codes.
         */
        PTZ_3D_Zoom_Stop(0),
        PTZ_3D_Zoom_Start(1);
        /**
         * Stores the code given with each constant; getValue() returns it unchanged.
         */
        PTZ_3D_Zoom(int value) {
            mValue = value;
        }
        public int getValue() {
            return mValue;
        }
        int mValue;
    }

    public enum PTZ_AutoPan {
        PTZ_AutoPan_Stop(0),
        PTZ_AutoPan_Start(1);
        PTZ_AutoPan(int value) {
            mValue = value;
        }
        public int getValue() {
            return mValue;
        }
        int mValue;
    }

    public enum PTZ_Iris {
        /**
         * Iris, focus and zoom share the same codes: 0 stops, 1 is up and 2 is down.
         */
        PTZ_Iris_Stop(0),
        PTZ_Iris_Up(1),
        PTZ_Iris_Down(2);
        PTZ_Iris(int value) {
            mValue = value;
        }
        public int getValue() {
            return mValue;
        }
        int mValue;
    }

    public enum PTZ_Focus {
        PTZ_Focus_Stop(0),
        PTZ_Focus_Up(1),
        PTZ_Focus_Down(2);
        PTZ_Focus(int value) {
            mValue = value;
        }
        public int getValue() {
            return mValue;
        }
        int mValue;
    }

    public enum PTZ_Zoom {
        PTZ_Zoom_Stop(0),
        PTZ_Zoom_Up(1),
        PTZ_Zoom_Down(2);
        PTZ_Zoom(int value) {
            mValue = value;
        }
        public int getValue() {
            return mValue;
        }
        int mValue;
    }

    public enum PTZ_Move {
        /**
         * 0 stops, 1 to 4 are single directions, and 5 to 8 are diagonals. For example,
         * PTZ_Move_Top_Left has code 5.
         */
        PTZ_Move_Stop(0),
        PTZ_Move_Top(1),
        PTZ_Move_Down(2),
        PTZ_Move_Left(3),
        PTZ_Move_Right(4),
        PTZ_Move_Top_Left(5),
        PTZ_Move_Top_Right(6),
        PTZ_Move_Down_Left(7),
        PTZ_Move_Down_Right(8);
        PTZ_Move(int value) {
            mValue = value;
        }
        public int getValue() {
            return mValue;
        }
        int mValue;
    }

    // LiveView 中开启对讲后的状态
    public enum WALKIE_STATUS{
        /**
         * Holds no numeric code, so states differ only by constant identity and ordinal.
         */
        STARTING,
        SUCCESS,
        FAILED,
        NONE
    }
}
